package com.welneria.internal.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import com.welneria.internal.io.progress.DigestKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File and stream helpers: copying with optional progress reports, deleting trees, relative
 * paths, reading and writing whole files.
 */
public final class PathUtil {
    private static final int BUFFER_SIZE = 64 * 1024;

    private PathUtil() {
    }

    // Streams

    /**
     * Copies the rest of in to out. Neither stream is closed.
     */
    public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
        in.transferTo(out);
    }



    /**
     * Copies the rest of in to out and reports every block to progress (which may be null).
     * Neither stream is closed.
     */
    public static void copy(@NotNull InputStream in, @NotNull OutputStream out, @Nullable DigestKey progress)
            throws IOException, InterruptedException {
        copyWithProgress(in, out, progress, false);
    }

    /**
     * Copies the rest of in to out, reporting every block to progress (which may be null). With
     * closeInput the input stream is closed afterwards, also after a failure.
     */
    public static void copyWithProgress(@NotNull InputStream in, @NotNull OutputStream out, @Nullable DigestKey progress,
                                        boolean closeInput) throws IOException, InterruptedException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
                if (progress != null && count > 0) {
                    progress.progressPerformed(count);
                }
            }
        } finally {
            if (closeInput) {
                in.close();
            }
        }
    }

    /**
     * Copies exactly length bytes from in to out, reporting every block to progress (which may be
     * null). With closeInput the input stream is closed afterwards.
     *
     * @throws java.io.EOFException if in ends before length bytes were read
     */
    public static void copyStream(@NotNull InputStream in, @NotNull OutputStream out, @Nullable DigestKey progress,
                                  boolean closeInput, long length) throws IOException, InterruptedException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long remaining = length;
            while (remaining > 0) {
                int count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (count < 0) {
                    throw new java.io.EOFException("Unexpected end of stream, " + remaining + " bytes missing");
                }
                out.write(buffer, 0, count);
                remaining -= count;
                if (progress != null && count > 0) {
                    progress.progressPerformed(count);
                }
            }
        } finally {
            if (closeInput) {
                in.close();
            }
        }
    }

    /**
     * Writes the rest of in into file, replacing it. The stream is not closed.
     */
    public static void writeToFile(@NotNull InputStream in, @NotNull File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    /**
     * Reads all characters of reader into a string. The reader is not closed.
     */
    @NotNull
    public static String readFully(@NotNull Reader reader) throws IOException {
        StringBuilder b = new StringBuilder();
        char[] buffer = new char[8192];
        int count;
        while ((count = reader.read(buffer)) >= 0) {
            b.append(buffer, 0, count);
        }
        return b.toString();
    }

    // Whole files

    @NotNull
    public static byte[] readBytes(@NotNull File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    @NotNull
    public static byte[] readBytes(@NotNull String fileName) throws IOException {
        return readBytes(new File(fileName));
    }

    /**
     * The content of file as UTF-8 text.
     */
    @NotNull
    public static String readText(@NotNull File file) throws IOException {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Writes text as UTF-8 into file, replacing it, and creates missing parent directories.
     */
    public static void writeText(@NotNull File file, @NotNull String text) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }

    // Copying and moving files

    /**
     * Copies source to target, replacing target, and keeps the modification time.
     */
    public static void copyFile(@NotNull File source, @NotNull File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    /**
     * Copies source to target, replacing target, and reports the copied bytes to progress.
     */
    public static void copyFile(@NotNull File source, @NotNull File target, @Nullable DigestKey progress)
            throws IOException, InterruptedException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyWithProgress(in, out, progress, false);
        }
        target.setLastModified(source.lastModified());
    }

    /**
     * Copies a file, or a directory with all its content, to target.
     */
    public static void copy(@NotNull File source, @NotNull File target) throws IOException {
        if (source.isDirectory()) {
            copyDirectory(source, target);
        } else {
            copyFile(source, target);
        }
    }

    /**
     * Copies the content of sourceDir into targetDir, creating it where needed.
     */
    public static void copyDirectory(@NotNull File sourceDir, @NotNull File targetDir) throws IOException {
        copyDirectory(sourceDir, targetDir, false);
    }

    /**
     * Copies the content of sourceDir into targetDir, creating it where needed. With keepSymlinks,
     * symbolic links are copied as links instead of the files they point to.
     */
    public static void copyDirectory(@NotNull File sourceDir, @NotNull File targetDir, boolean keepSymlinks) throws IOException {
        Path source = sourceDir.toPath();
        Path target = targetDir.toPath();
        Files.createDirectories(target);
        try (DirectoryStream<Path> children = Files.newDirectoryStream(source)) {
            for (Path child : children) {
                Path childTarget = target.resolve(child.getFileName().toString());
                if (keepSymlinks && Files.isSymbolicLink(child)) {
                    Files.deleteIfExists(childTarget);
                    Files.createSymbolicLink(childTarget, Files.readSymbolicLink(child));
                } else if (Files.isDirectory(child)) {
                    copyDirectory(child.toFile(), childTarget.toFile(), keepSymlinks);
                } else {
                    Files.copy(child, childTarget, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    /**
     * Moves source to target, replacing it; where a rename is not possible (another file system),
     * the file is copied and the source deleted.
     */
    public static void moveFile(@NotNull File source, @NotNull File target) throws IOException {
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Creates a symbolic link at linkFile that points to target, replacing an existing file.
     */
    public static void createSymlink(@NotNull File linkFile, @NotNull String target) throws IOException {
        Path link = linkFile.toPath();
        Path parent = link.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, Paths.get(target));
    }

    // Deleting

    /**
     * Deletes a file, or a directory with all its content. Symbolic links are deleted, not
     * followed. Missing files are ignored, and so are files that cannot be deleted.
     */
    public static void deleteRecursively(@NotNull File file) {
        Path path = file.toPath();
        try {
            if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
                cleanDirectory(file);
            }
            Files.deleteIfExists(path);
        } catch (IOException ignored) {
            // what cannot be deleted is left behind
        }
    }



    /**
     * Deletes the content of dir but keeps dir itself.
     */
    public static void cleanDirectory(@NotNull File dir) throws IOException {
        if (!dir.isDirectory()) {
            return;
        }
        try (DirectoryStream<Path> children = Files.newDirectoryStream(dir.toPath())) {
            for (Path child : children) {
                deleteRecursively(child.toFile());
            }
        }
    }

    // Paths

    /**
     * The path of file relative to baseDir, with ".." where it leaves baseDir. Where no relative
     * path exists (another drive), the absolute file is returned.
     */
    @NotNull
    public static File getRelativeFile(@NotNull File file, @NotNull File baseDir) {
        try {
            Path base = baseDir.getCanonicalFile().toPath();
            Path target = file.getCanonicalFile().toPath();
            return base.relativize(target).toFile();
        } catch (IOException | IllegalArgumentException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * path itself where it is absolute, else path taken relative to the directory of baseFile.
     */
    @NotNull
    public static File resolve(@NotNull File path, @NotNull File baseFile) {
        if (path.isAbsolute()) {
            return path;
        }
        File baseDir = baseFile.getAbsoluteFile().getParentFile();
        return baseDir == null ? path.getAbsoluteFile() : new File(baseDir, path.getPath());
    }

    /**
     * The canonical form of file, or its absolute form where the canonical path cannot be found.
     */
    @NotNull
    public static File canonical(@NotNull File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * The file named by path; a leading "~" stands for the user's home directory.
     */
    @NotNull
    public static File toFile(@NotNull String path) {
        if (path.equals("~") || path.startsWith("~/") || path.startsWith("~" + File.separator)) {
            return new File(System.getProperty("user.home") + path.substring(1));
        }
        return new File(path);
    }

    /**
     * The directory a file chooser starts in when nothing else is known: the user's home.
     */
    @NotNull
    public static File getDefaultDirectory() {
        return new File(System.getProperty("user.home"));
    }

    /**
     * name with its last extension replaced by extension (given without the dot); a name without
     * extension gets it appended. "splash.bmp" with "png" gives "splash.png".
     */
    @NotNull
    public static String replaceExtension(@NotNull String name, @NotNull String extension) {
        int dot = name.lastIndexOf('.');
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = dot > separator + 1 ? name.substring(0, dot) : name;
        return base + "." + extension;
    }

    // Alignment

    /**
     * value rounded up to the next multiple of alignment: (10, 8) gives 16, (16, 8) gives 16.
     */
    public static long roundUp(long value, long alignment) {
        long remainder = value % alignment;
        return remainder == 0 ? value : value + alignment - remainder;
    }

    public static int roundUpInt(int value, int alignment) {
        int remainder = value % alignment;
        return remainder == 0 ? value : value + alignment - remainder;
    }
}
