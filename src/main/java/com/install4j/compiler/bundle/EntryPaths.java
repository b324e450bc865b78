package com.install4j.compiler.bundle;

import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Paths of entries in the content archives, and the link files that stand for files the media
 * file does not contain itself.
 */
public final class EntryPaths {
    private EntryPaths() {
    }

    /**
     * The path of a child, e.g. "lib" and "a.jar" give "lib\a.jar" with '\'; an empty parent path
     * gives the name alone.
     */
    @NotNull
    public static String join(@NotNull String parentPath, @NotNull String name, char separator) {
        return parentPath.isEmpty() ? name : parentPath + separator + name;
    }

    /**
     * Writes a link file into the directory: the link version, the path of the file it refers to
     * (none for a file that keeps its own place) and the modification time of that file.
     */
    @NotNull
    public static File createLinkFile(int version, @Nullable String referencePath, long timeStamp, @NotNull File dir) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("version", String.valueOf(version));
        properties.setProperty("timestamp", String.valueOf(timeStamp));
        if (referencePath != null) {
            properties.setProperty("path", referencePath);
        }
        File linkFile = File.createTempFile("link", ".i4jlnk", dir);
        try (OutputStream out = Files.newOutputStream(linkFile.toPath())) {
            properties.store(out, null);
        }
        return linkFile;
    }

    /**
     * Passes the entry to the processor as an archive entry with its own octal Unix mode, or the
     * default mode if it has none.
     */
    public static void applyProcessor(@NotNull ArchiveWriter.EntryProcessor processor, @NotNull FileEntry entry, int defaultMode) throws IOException, InterruptedException {
        String fileMode = entry.getFileMode();
        int mode = fileMode == null || fileMode.isEmpty() ? defaultMode : Integer.parseInt(fileMode, 8);
        processor.process(new FileArchiveEntry(entry.getArchivePath(), mode, entry.getFile()), entry);
    }
}
