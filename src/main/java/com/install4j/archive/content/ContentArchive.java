package com.install4j.archive.content;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.VariableNames;
import com.install4j.launcher.BuildLogger;
import com.install4j.launcher2.ResolveException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a content archive ({@code .dat}) that the installer extracts. Layout (big endian):
 * <pre>
 * int magic, int version
 * per entry: byte type (0 file, 1 directory), UTF path ('\' separated), int mode, long last modified,
 *            for files: byte method (0 stored, 1 deflated), long size, long stored size,
 *            zero padding up to a multiple of the alignment, stored data
 * byte 2 (end)
 * </pre>
 * With an alignment of 0 the archive is compressed as a whole afterwards (LZMA), so the entries are
 * stored. Otherwise each file is deflated with the compression level when that is above 0, and its
 * data starts at a multiple of the alignment.
 */
public class ContentArchive implements ArchiveSink {
    public static final int MAGIC = 0x49344341;
    public static final int VERSION = 1;

    private static final int TYPE_FILE = 0;
    private static final int TYPE_DIRECTORY = 1;
    private static final int TYPE_END = 2;
    private static final int METHOD_STORED = 0;
    private static final int METHOD_DEFLATED = 1;

    private final int alignment;
    private final int compressionLevel;
    private final MediaCompiler mediaCompiler;
    private final BuildLogger logger;
    private ProgressMapper progressMapper;
    private final List<String> externalFiles;
    private final DataOutputStream out;
    private VariableNames variableContext;

    private int entryCount;
    private long contentSize;
    private long entriesSize;
    private long position;

    public ContentArchive(@NotNull File file, int alignment, int compressionLevel, @NotNull MediaCompiler mediaCompiler, @NotNull BuildLogger logger, @NotNull ProgressMapper progressMapper, boolean commonExternalFiles) throws IOException {
        this.alignment = alignment;
        this.compressionLevel = compressionLevel;
        this.mediaCompiler = mediaCompiler;
        this.logger = logger;
        this.progressMapper = progressMapper;
        this.externalFiles = commonExternalFiles ? new ArrayList<>() : null;
        out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        out.writeInt(MAGIC);
        out.writeInt(VERSION);
        position = 8;
    }

    /**
     * Variables of the project; entry paths with compiler variables are resolved with them.
     */
    public void setVariableContext(@Nullable VariableNames variableContext) {
        this.variableContext = variableContext;
    }

    @Override
    public void setProgressMapper(ProgressMapper progressMapper) {
        this.progressMapper = progressMapper;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (mediaCompiler.isCanceled()) {
            throw new InterruptedException();
        }
        File file = entry instanceof FileArchiveEntry fileEntry ? fileEntry.getFile() : null;
        String path = resolvePath(entry.getPath());
        boolean directory = path.endsWith("\\") || path.endsWith("/") || file == null || file.isDirectory();
        if (directory) {
            path = path.substring(0, path.length() - (path.endsWith("\\") || path.endsWith("/") ? 1 : 0));
        }

        ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(headerBytes);
        header.writeByte(directory ? TYPE_DIRECTORY : TYPE_FILE);
        header.writeUTF(path);
        header.writeInt(entry.getMode());
        header.writeLong(file == null ? System.currentTimeMillis() : file.lastModified());
        if (directory) {
            writeHeader(headerBytes);
        } else {
            byte[] data = Files.readAllBytes(file.toPath());
            boolean deflate = alignment > 0 && compressionLevel > 0;
            byte[] stored = deflate ? deflate(data) : data;
            header.writeByte(deflate ? METHOD_DEFLATED : METHOD_STORED);
            header.writeLong(data.length);
            header.writeLong(stored.length);
            writeHeader(headerBytes);
            if (alignment > 0) {
                while (position % alignment != 0) {
                    out.writeByte(0);
                    position++;
                }
            }
            out.write(stored);
            position += stored.length;
            contentSize += data.length;
            if (externalFiles != null) {
                externalFiles.add(path + "|" + data.length + "|" + file.lastModified());
            }
        }
        entryCount++;
        return true;
    }

    private void writeHeader(ByteArrayOutputStream headerBytes) throws IOException {
        headerBytes.writeTo(out);
        position += headerBytes.size();
        entriesSize += headerBytes.size();
    }

    private byte[] deflate(byte[] data) throws IOException {
        Deflater deflater = new Deflater(Math.min(compressionLevel, Deflater.BEST_COMPRESSION));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflaterOut = new DeflaterOutputStream(bytes, deflater)) {
            deflaterOut.write(data);
        } finally {
            deflater.end();
        }
        return bytes.toByteArray();
    }

    private String resolvePath(String path) throws IOException {
        if (variableContext == null || !path.contains("${")) {
            return path;
        }
        try {
            return variableContext.expandPath(path);
        } catch (ResolveException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Writes the end marker and closes the file.
     */
    public void finish() throws IOException {
        out.writeByte(TYPE_END);
        position++;
        out.close();
        logger.updateProgress(null, progressMapper.map(1f));
    }

    @Override
    public void complete() throws IOException {
        finish();
    }

    public int getEntryCount() {
        return entryCount;
    }

    /**
     * Total size of the files before compression.
     */
    public long getContentSize() {
        return contentSize;
    }

    @Override
    public long getTotalSize() {
        return contentSize;
    }

    /**
     * Size of all entry headers in bytes, as written into the content properties.
     */
    public String getEntriesSize() {
        return String.valueOf(entriesSize);
    }

    /**
     * The files of a shared content archive (path, size and modification time of each), which make
     * two archives of the same name equal; {@code null} if the archive is not shared.
     */
    @Nullable
    public List<String> getExternalFiles() {
        return externalFiles == null ? null : Collections.unmodifiableList(externalFiles);
    }
}
