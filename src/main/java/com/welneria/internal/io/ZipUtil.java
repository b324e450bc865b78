package com.welneria.internal.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.function.Function;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extracts zip archives.
 */
public final class ZipUtil {
    private ZipUtil() {
    }

    /**
     * Creates a symbolic link found in an archive.
     */
    @FunctionalInterface
    public interface SymlinkHandler {
        /**
         * @param target   the path the link points to, as stored in the archive
         * @param linkFile the link to create
         */
        void createSymlink(@NotNull String target, @NotNull File linkFile) throws IOException;
    }

    /**
     * Extracts archive into targetDir.
     *
     * @param overwrite          replace files that exist already; otherwise they are kept
     * @param nameMapper         maps each entry name to the path below targetDir; null skips the entry
     * @param symlinkHandler     creates the symbolic links of the archive; without it they are skipped
     * @param restorePermissions makes files executable that are executable in the archive
     * @throws IOException for an unreadable archive, or an entry that would land outside targetDir
     */
    public static void extract(@NotNull File archive, @NotNull File targetDir, boolean overwrite,
                               @NotNull Function<String, String> nameMapper, @Nullable SymlinkHandler symlinkHandler,
                               boolean restorePermissions) throws IOException {
        File canonicalTarget = targetDir.getCanonicalFile();
        try (ZipFile zipFile = ZipFile.builder().setFile(archive).get()) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                String name = nameMapper.apply(entry.getName());
                if (name == null || name.isEmpty()) {
                    continue;
                }
                File file = new File(canonicalTarget, name).getCanonicalFile();
                if (!file.toPath().startsWith(canonicalTarget.toPath())) {
                    throw new IOException("Archive entry outside of target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(file.toPath());
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    Files.createDirectories(parent.toPath());
                }
                if (entry.isUnixSymlink()) {
                    if (symlinkHandler != null) {
                        String target;
                        try (InputStream in = zipFile.getInputStream(entry)) {
                            target = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                        symlinkHandler.createSymlink(target, file);
                    }
                    continue;
                }
                if (file.exists() && !overwrite) {
                    continue;
                }
                try (InputStream in = zipFile.getInputStream(entry)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                if (entry.getTime() > 0) {
                    file.setLastModified(entry.getTime());
                }
                if (restorePermissions && (entry.getUnixMode() & 0111) != 0) {
                    file.setExecutable(true, (entry.getUnixMode() & 0011) == 0);
                }
            }
        }
    }
}
