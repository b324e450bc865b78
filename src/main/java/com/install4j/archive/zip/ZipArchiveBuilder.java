/*
 * Writes to a file that the ZIP stream opens itself, so complete() both creates and closes the
 * target file. Entries are collected by the superclass, then written one by one with a
 * cancellation check before each. Any entry without a source file, or whose source is a directory,
 * becomes a directory entry; every other entry becomes a regular file. finish() only calls
 * complete(). Unlike the other writers, file content goes only through the counting wrapper and no
 * digest is computed.
 */
package com.install4j.archive.zip;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.launcher.BuildLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the added entries as a ZIP (JAR) file. Entries are collected first and written in path
 * order by finish. A compression level of 0 stores the files; otherwise they are deflated with
 * that level. An alignment above 0 makes the data of each entry start at a multiple of it.
 */
public class ZipArchiveBuilder extends ArchiveWriter {

    private final File file;
    private final int alignment;
    private final int compressionLevel;

    /**
     * An alignment of 0 or less means no alignment, and a compression level of 0 or less means
     * files are stored.
     */
    public ZipArchiveBuilder(@NotNull File file, int alignment, int compressionLevel, ArchiveSink.CancelCheck cancelCheck, BuildLogger logger, ProgressMapper progressMapper) {
        super(progressMapper, cancelCheck, logger);
        this.file = file;
        this.alignment = alignment;
        this.compressionLevel = compressionLevel;
    }

    public void finish() throws IOException, InterruptedException {
        complete();
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();
        try (ZipArchiveOutputStream zipOut = new ZipArchiveOutputStream(file)) {
            zipOut.setEncoding(StandardCharsets.UTF_8.name());
            zipOut.setUseZip64(Zip64Mode.AsNeeded);
            // For levels of 0 or below, the stream keeps its default level, but those files are
            // stored anyway.
            if (compressionLevel > 0) {
                zipOut.setLevel(compressionLevel);
            }
            for (ArchiveEntry entry : getEntries()) {
                checkCanceled();
                writeEntry(zipOut, entry);
            }
            zipOut.finish();
        }
    }

    /**
     * Counts every collected entry, including any that writeEntry skips because its path is empty.
     */
    public int getEntryCount() {
        return getEntries().size();
    }

    private void writeEntry(ZipArchiveOutputStream zipOut, ArchiveEntry entry) throws IOException {
        String path = entry.getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.isEmpty()) {
            return;
        }
        File source = entry instanceof FileArchiveEntry ? ((FileArchiveEntry)entry).getFile() : null;
        // Any entry without a source file becomes a directory entry, not only directories.
        if (source == null || source.isDirectory()) {
            ZipArchiveEntry zipEntry = new ZipArchiveEntry(path.endsWith("/") ? path : path + "/");
            zipEntry.setTime(source != null ? getLastModified(source) : entry.getLastModified());
            zipOut.putArchiveEntry(zipEntry);
            zipOut.closeArchiveEntry();
        } else {
            ZipArchiveEntry zipEntry = new ZipArchiveEntry(path);
            zipEntry.setTime(getLastModified(source));
            zipEntry.setSize(source.length());
            // Files are stored when the level is not positive, so level 0 stores and level 9
            // deflates.
            zipEntry.setMethod(compressionLevel > 0 ? ZipEntry.DEFLATED : ZipEntry.STORED);
            if (alignment > 0) {
                // With an alignment of 4, the stream pads the entry's extra field so that its data
                // starts at an offset divisible by 4.
                zipEntry.setAlignment(alignment);
            }
            zipOut.putArchiveEntry(zipEntry);
            try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
                // Bytes are counted by the superclass's wrapper on the way to the ZIP stream.
                in.transferTo(countingOutput(zipOut));
            }
            zipOut.closeArchiveEntry();
        }
    }
}
