/*
 * Removes a directory tree bottom-up with a file tree walk, deleting each file as it is visited
 * and each directory only after its contents. Success is judged afterwards by whether the
 * directory is still there.
 */
package com.install4j.runtime.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Directory operations.
 */
public class DirectoryUtil {

    private DirectoryUtil() {
    }

    /**
     * Deletes a directory with all its contents. Symbolic links are deleted, not followed. Returns whether the
     * directory no longer exists.
     */
    public static boolean deleteDirectory(File directory) {
        Path root = directory.toPath();
        // A path that does not exist counts as already deleted.
        if (!Files.exists(root, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            return true;
        }
        try {
            Files.walkFileTree(root, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Files.deleteIfExists(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                    // An entry whose attributes cannot be read is still deleted, so the walk can
                    // go on.
                    Files.deleteIfExists(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    Files.deleteIfExists(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // A failed deletion stops the walk, and the result then depends only on whether the
            // directory is gone.
            return !directory.exists();
        }
        return !directory.exists();
    }
}
