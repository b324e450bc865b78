/*
 * complete() makes one pass over the collected entries and writes only regular files. Each file is
 * read twice: first to compute its CRC-32 and the SHA-256 of each block, then again to copy it
 * into the ZIP through the digest and counting wrappers. Along the way it builds the block map
 * text and collects content types: one Default per lower-cased extension, plus Overrides for known
 * package parts and for names without a usable extension. After the files, the block map and the
 * content types are added as deflated entries, stamped with the fixed time or the build's start
 * time.
 */
package com.install4j.archive.windows;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.compiler.MediaCompiler;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.jetbrains.annotations.NotNull;

/**
 * Writes an MSIX package: a ZIP archive with the files of the package, the block map
 * (AppxBlockMap.xml) with the SHA-256 hashes of every 64 KiB block of every file, and
 * [Content_Types].xml as the last entry. Files are stored uncompressed, so the blocks of the block
 * map carry no compressed size. Directories have no entries of their own and symbolic links cannot
 * be packaged. The signature entry is added later by the MSIX signer; its content type is declared
 * here already.
 */
public class MsixArchiveWriter extends ArchiveWriter {
    /**
     * With this block size, a 150000-byte file gives three blocks, and the last one holds 18928
     * bytes.
     */
    private static final int BLOCK_SIZE = 64 * 1024;
    /**
     * Size of the fixed fields of a ZIP local file header, before the name.
     */
    private static final int LOCAL_FILE_HEADER_SIZE = 30;
    private static final String BLOCK_MAP_NAME = "AppxBlockMap.xml";
    private static final String CONTENT_TYPES_NAME = "[Content_Types].xml";
    /**
     * Parts that always get their own Override element, keyed by part name with a leading slash.
     */
    private static final Map<String, String> OVERRIDES = Map.of(
            "/AppxManifest.xml", "application/vnd.ms-appx.manifest+xml",
            "/AppxBlockMap.xml", "application/vnd.ms-appx.blockmap+xml",
            "/AppxSignature.p7x", "application/vnd.ms-appx.signature",
            "/AppxMetadata/CodeIntegrity.cat", "application/vnd.ms-pkiseccat"
    );

    private final OutputStream out;
    private final MediaCompiler buildContext;

    public MsixArchiveWriter(@NotNull OutputStream out, @NotNull MediaCompiler buildContext, BuildLogger logger, ProgressMapper progressMapper) {
        super(progressMapper, buildContext, logger, true);
        this.out = out;
        this.buildContext = buildContext;
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();
        // A fixed time takes priority. Otherwise the build's start time is used, so both generated
        // entries carry the same timestamp.
        long time = getFixedLastModified() != 0 ? getFixedLastModified() : buildContext.getStartTime();
        StringBuilder blockMap = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n")
                .append("<BlockMap xmlns=\"http://schemas.microsoft.com/appx/2010/blockmap\" HashMethod=\"http://www.w3.org/2001/04/xmlenc#sha256\">");
        // The TreeMap keeps Default elements sorted by extension, so their order does not depend
        // on the order of the files.
        TreeMap<String, String> defaults = new TreeMap<>();
        List<String> overrides = new ArrayList<>();
        try (ZipArchiveOutputStream zipOut = new ZipArchiveOutputStream(out)) {
            zipOut.setUseZip64(Zip64Mode.AsNeeded);
            zipOut.setEncoding(StandardCharsets.UTF_8.name());
            for (ArchiveEntry entry : getEntries()) {
                checkCanceled();
                // Directories and non-file entries are skipped, so only regular files appear in
                // the ZIP and in the block map.
                if (!(entry instanceof FileArchiveEntry) || ((FileArchiveEntry)entry).getFile().isDirectory()) {
                    continue;
                }
                FileArchiveEntry fileEntry = (FileArchiveEntry)entry;
                String path = stripSlashes(entry.getPath());
                File file = fileEntry.getFile();
                byte[] name = path.getBytes(StandardCharsets.UTF_8);

                // first pass: CRC for the local header and the block hashes for the block map
                CRC32 crc = new CRC32();
                List<String> blockHashes = new ArrayList<>();
                MessageDigest sha256 = createSha256();
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    byte[] block = new byte[BLOCK_SIZE];
                    int length;
                    // readNBytes fills the whole block unless the file ends first, so every hash
                    // covers exactly 64 KiB except the last. An empty file gives no Block
                    // elements.
                    while ((length = in.readNBytes(block, 0, BLOCK_SIZE)) > 0) {
                        crc.update(block, 0, length);
                        // copyOf trims the last, shorter block so that its hash covers only the
                        // bytes actually read.
                        blockHashes.add(Base64.getEncoder().encodeToString(sha256.digest(Arrays.copyOf(block, length))));
                    }
                }
                long size = file.length();
                // Block map names use backslashes, so "lib/a.jar" is written as lib\a.jar. LfhSize
                // adds 20 bytes from 0xffffffff upward; a 9-byte name gives 39 below that size and
                // 59 at or above it.
                blockMap.append("<File Name=\"").append(escape(path.replace('/', '\\'))).append("\" Size=\"").append(size)
                        .append("\" LfhSize=\"").append(LOCAL_FILE_HEADER_SIZE + name.length + (size >= 0xffffffffL ? 20 : 0)).append("\">");
                for (String hash : blockHashes) {
                    blockMap.append("<Block Hash=\"").append(hash).append("\"/>");
                }
                blockMap.append("</File>");
                registerContentType(path, defaults, overrides);

                ZipArchiveEntry zipEntry = new ZipArchiveEntry(path);
                // A stored entry needs its size and CRC set before putArchiveEntry, which is why
                // the first pass computes the CRC.
                zipEntry.setMethod(ZipEntry.STORED);
                zipEntry.setSize(size);
                zipEntry.setCrc(crc.getValue());
                // A file time of zero falls back to the package time.
                zipEntry.setTime(getLastModified(file) != 0 ? getLastModified(file) : time);
                listener.verbose(ArchiveMessages.messageRef("archive.adding", LogMarkup.bold(path)));
                zipOut.putArchiveEntry(zipEntry);
                try (InputStream in = wrapWithDigest(new BufferedInputStream(new FileInputStream(file)))) {
                    in.transferTo(countingOutput(zipOut));
                }
                zipOut.closeArchiveEntry();
                emitDigest(fileEntry);
            }
            blockMap.append("</BlockMap>");
            // The block map and signature are appended after all file overrides, so they come last
            // among the Override elements.
            overrides.add("/" + BLOCK_MAP_NAME);
            overrides.add("/AppxSignature.p7x");
            putGenerated(zipOut, BLOCK_MAP_NAME, blockMap.toString(), time);
            // The content types entry is written last and does not list itself.
            putGenerated(zipOut, CONTENT_TYPES_NAME, createContentTypes(defaults, overrides), time);
            zipOut.finish();
        }
    }

    private static void registerContentType(String path, Map<String, String> defaults, List<String> overrides) {
        String partName = "/" + path;
        if (OVERRIDES.containsKey(partName)) {
            overrides.add(partName);
            return;
        }
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        int dot = fileName.lastIndexOf('.');
        // A name with no dot, a leading dot as in ".config", or a trailing dot as in "a." gets an
        // Override instead of a Default extension.
        if (dot <= 0 || dot == fileName.length() - 1) {
            overrides.add(partName);
        } else {
            String extension = fileName.substring(dot + 1);
            // Only the first type per lower-cased extension is kept, so "PNG" and "png" share one
            // Default with extension "png".
            defaults.putIfAbsent(extension.toLowerCase(Locale.ROOT), getContentType(extension));
        }
    }

    private static String getContentType(String extension) {
        return switch (extension.toLowerCase(Locale.ROOT)) {
            case "xml" -> "text/xml";
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "ico" -> "image/vnd.microsoft.icon";
            case "txt" -> "text/plain";
            case "htm", "html" -> "text/html";
            default -> "application/octet-stream";
        };
    }

    private static String createContentTypes(Map<String, String> defaults, List<String> overrides) {
        StringBuilder contentTypes = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n")
                .append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
        defaults.forEach((extension, type) -> contentTypes.append("<Default Extension=\"").append(escape(extension)).append("\" ContentType=\"").append(type).append("\"/>"));
        for (String partName : overrides) {
            contentTypes.append("<Override PartName=\"").append(escape(partName)).append("\" ContentType=\"")
                    .append(OVERRIDES.getOrDefault(partName, "application/octet-stream")).append("\"/>");
        }
        contentTypes.append("</Types>");
        return contentTypes.toString();
    }

    private static void putGenerated(ZipArchiveOutputStream zipOut, String name, String content, long time) throws IOException {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        ZipArchiveEntry zipEntry = new ZipArchiveEntry(name);
        // Unlike the package files, the generated entries are deflated. The block map does not
        // describe them.
        zipEntry.setMethod(ZipEntry.DEFLATED);
        zipEntry.setTime(time);
        zipOut.putArchiveEntry(zipEntry);
        zipOut.write(bytes);
        zipOut.closeArchiveEntry();
    }

    private static String stripSlashes(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static String escape(String text) {
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static MessageDigest createSha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
