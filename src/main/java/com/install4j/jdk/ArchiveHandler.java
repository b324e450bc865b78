/*
 * Unpacks the entries of a zip or gzipped tar JDK archive into a destination directory, in archive
 * order. For each entry, the provider chosen by the source's provider id strips the archive
 * prefix, and the mapping picks the destination. The entry is then written as a directory, a
 * symbolic link or a file. Entries the mapping skips, and entries whose destination resolves
 * outside the canonical destination directory, are dropped without error. A cancel request is
 * checked before each entry and ends the extraction with a BundleException.
 */
package com.install4j.jdk;

import com.install4j.jdk.registry.JdkProviderRegistry;
import com.install4j.jdk.spi.JdkProvider;
import com.install4j.log.compile.BundleException;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BiFunction;

/**
 * Extracts a JDK archive. The provider removes the top directory of each entry; the mapping gets
 * that entry path and the path relative to the Java home (null outside of it, as for the macOS
 * bundle files next to Contents/Home) and returns the destination path or null to skip it.
 */
public class ArchiveHandler {
    /**
     * On macOS platforms only entries below this prefix get a Java-home-relative path:
     * Contents/Home/bin/java gives bin/java, while Contents/Info.plist gives null.
     */
    private static final String MAC_HOME_PREFIX = "Contents/Home/";

    ArchiveHandler() {
    }

    public void extract(@NotNull File archiveFile, @NotNull File destDir, @NotNull JdkBundleSource sourceConfig, @NotNull String platform,
                        @NotNull String releaseKey, @NotNull CachePrinter cachePrinter,
                        @NotNull BiFunction<String, String, String> pathMapping) throws IOException, BundleException {
        JdkProvider provider = JdkProviderRegistry.providerFor(sourceConfig.getJdkProviderId(), cachePrinter);
        // Platform keys beginning with macos- switch on the Contents/Home handling below.
        boolean mac = platform.startsWith("macos-");
        File canonicalDestDir = destDir.getCanonicalFile();
        try (ArchiveInputStream<?> in = ArchiveDetector.open(archiveFile)) {
            if (in == null) {
                throw new BundleException(JdkMessages.message("jdk.not.an.archive", "Bundle file {0,comment:archive file} is not a JDK archive", archiveFile));
            }
            ArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (cachePrinter.isCancelled()) {
                    throw new BundleException(true);
                }
                // Separators are turned into '/' so the prefix test and the mapping see the same
                // form on every OS; an empty result is skipped.
                String entryPath = provider.removeArchivePrefix(new File(entry.getName()), releaseKey, platform).getPath().replace(File.separatorChar, '/');
                if (entryPath.isEmpty()) {
                    continue;
                }
                String relativePath = mac ? (entryPath.startsWith(MAC_HOME_PREFIX) ? entryPath.substring(MAC_HOME_PREFIX.length()) : null) : entryPath;
                String destPath = pathMapping.apply(entryPath, relativePath);
                if (destPath == null || destPath.isEmpty()) {
                    continue;
                }
                File destFile = new File(destDir, destPath);
                // Destinations that resolve outside the destination directory, for example through
                // '..' segments, are skipped. The trailing separator stops a sibling such as dest2
                // from matching dest, and it also rejects the destination directory itself.
                if (!destFile.getCanonicalPath().startsWith(canonicalDestDir.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                } else if (entry instanceof TarArchiveEntry tarEntry && tarEntry.isSymbolicLink()) {
                    destFile.getParentFile().mkdirs();
                    // An existing file or link must be removed first, since creating a symbolic
                    // link over an existing path fails; the link target is stored as given.
                    Files.deleteIfExists(destFile.toPath());
                    Files.createSymbolicLink(destFile.toPath(), new File(tarEntry.getLinkName()).toPath());
                } else {
                    destFile.getParentFile().mkdirs();
                    // The copy reads only the current entry's data, because the archive stream
                    // ends at the entry boundary.
                    Files.copy(in, destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Zip entries without Unix mode data give 0. Any execute bit, as in 0755 or
                    // 0744, makes the file executable for all users, not only the owner.
                    int mode = entry instanceof TarArchiveEntry tarEntry ? tarEntry.getMode()
                            : entry instanceof ZipArchiveEntry zipEntry ? zipEntry.getUnixMode() : 0;
                    if ((mode & 0111) != 0) {
                        destFile.setExecutable(true, false);
                    }
                }
            }
        }
    }
}
