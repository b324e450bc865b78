/*
 * Signs the Mach-O binaries inside a jar or zip by streaming its entries into a new temporary
 * archive in the compiler's output directory. Each file entry is copied to a temporary file,
 * signed there when a predicate accepts it and it is a Mach-O file, and then written to the new
 * archive, whether signed or not. If no entry was signed, the new archive is deleted and null
 * tells the caller to keep the original.
 */
package com.install4j.compiler.macos;

import com.install4j.archive.FileArchiveEntry;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.runtime.installer.platform.macos.MachoHelper;
import com.install4j.signing.SigningException;
import com.install4j.signing.codesign.CodeSigner;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Signs the Mach-O binaries inside a zip-type archive (jar, zip) and writes a new archive with the signed binaries.
 */
public class ArchiveSigner {

    public interface Support {
        boolean isSupported(File file);
    }

    /**
     * The extension test ignores case, so "LIB.JAR" counts; the file must also be a regular file.
     */
    public static final Support SUPPORTED = file -> {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return file.isFile() && (name.endsWith(".jar") || name.endsWith(".zip"));
    };

    private final File archiveFile;
    private final AbstractInstallerCompiler compiler;
    private final Predicate<FileArchiveEntry> bundleEntry;
    private final Predicate<FileArchiveEntry> fileFilter;
    private final CodeSigner signer;

    public ArchiveSigner(File archiveFile, AbstractInstallerCompiler compiler, Predicate<FileArchiveEntry> bundleEntry, Predicate<FileArchiveEntry> fileFilter, CodeSigner signer) {
        this.archiveFile = archiveFile;
        this.compiler = compiler;
        this.bundleEntry = bundleEntry;
        this.fileFilter = fileFilter;
        this.signer = signer;
    }

    /**
     * @return the new archive, or {@code null} if it contained no binary to sign
     */
    @Nullable
    public File sign() throws IOException, SigningException {
        File tempDir = compiler.getOutputFile();
        // The new archive keeps the source's extension, e.g. "lib.jar" gives "signed<digits>.jar".
        File signedArchive = File.createTempFile("signed", "." + getExtension(), tempDir);
        boolean signedAny = false;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(archiveFile));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(signedArchive))) {
            ZipEntry zipEntry;
            while ((zipEntry = in.getNextEntry()) != null) {
                // Only name and time are carried over, so size and CRC are computed afresh;
                // signing changes the length of the bytes.
                ZipEntry newEntry = new ZipEntry(zipEntry.getName());
                newEntry.setTime(zipEntry.getTime());
                out.putNextEntry(newEntry);
                if (zipEntry.isDirectory()) {
                    out.closeEntry();
                    continue;
                }
                File entryFile = File.createTempFile("entry", ".bin", tempDir);
                try {
                    Files.copy(in, entryFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    FileArchiveEntry archiveEntry = new FileArchiveEntry(zipEntry.getName(), entryFile);
                    // An entry is signed when either predicate accepts it and its content is
                    // Mach-O; all other entries are copied unchanged.
                    if ((bundleEntry.test(archiveEntry) || fileFilter.test(archiveEntry)) && MachoHelper.isAnyMacho(entryFile.toPath())) {
                        // The identifier is the last path segment, e.g. "bin/tool" gives "tool",
                        // with the flags the signer already has.
                        signer.setIdentifier(new File(zipEntry.getName()).getName(), signer.getSigningFlags());
                        signer.sign(entryFile);
                        signedAny = true;
                    }
                    Files.copy(entryFile.toPath(), out);
                } finally {
                    // Each temporary entry file is removed even when signing fails.
                    entryFile.delete();
                }
                out.closeEntry();
            }
        }
        if (!signedAny) {
            signedArchive.delete();
            return null;
        }
        return signedArchive;
    }

    private String getExtension() {
        String name = archiveFile.getName();
        int dotIndex = name.lastIndexOf('.');
        // A name without a dot gives "zip".
        return dotIndex > -1 ? name.substring(dotIndex + 1) : "zip";
    }
}
