package com.install4j.jdk;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Some providers ship the jmods of a JDK as a separate archive. It is stored next to the JDK
 * archive and its jmod files are moved to the jmods directory of the extracted JDK.
 */
public final class JmodsHelper {
    private static final String JMODS_ARCHIVE_NAME = "install4j_jmods_archive";

    private JmodsHelper() {
    }

    /**
     * Where the separately downloaded jmods archive of a JDK archive is kept.
     */
    @NotNull
    public static File jmodsDirOf(@NotNull File jdkFile) {
        return new File(jdkFile.getParentFile(), JMODS_ARCHIVE_NAME);
    }

    /**
     * Puts the jmod files of the separate archive, if there is one, into the jmods directory and
     * deletes the archive; directories inside the archive are dropped. Without such an archive,
     * jmods relocated before (the jmods directory next to the JDK archive) are copied.
     */
    public static void relocateJmods(@NotNull File jdkFile, @NotNull File jmodsDir) throws IOException {
        File jmodsArchive = jmodsDirOf(jdkFile);
        File cachedJmodsDir = new File(jdkFile.getParentFile(), "jmods");
        if (jmodsArchive.isFile()) {
            createDir(jmodsDir);
            try (ArchiveInputStream<?> in = ArchiveDetector.open(jmodsArchive)) {
                ArchiveEntry entry;
                while (in != null && (entry = in.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (!entry.isDirectory() && name.endsWith(".jmod")) {
                        Files.copy(in, new File(jmodsDir, name.substring(name.lastIndexOf('/') + 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            Files.delete(jmodsArchive.toPath());
        } else if (cachedJmodsDir.isDirectory() && !cachedJmodsDir.getCanonicalFile().equals(jmodsDir.getCanonicalFile())) {
            File[] jmods = cachedJmodsDir.listFiles((dir, name) -> name.endsWith(".jmod"));
            if (jmods != null && jmods.length > 0) {
                createDir(jmodsDir);
                for (File jmod : jmods) {
                    Files.copy(jmod.toPath(), new File(jmodsDir, jmod.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void createDir(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException(JdkMessages.message("jdk.cache.dir.create.failed", "JRE cache directory {0,comment:cache directory} cannot be created", dir));
        }
    }
}
