/*
 * Recognizes supported JDK archives by their first four bytes and opens them as streams of
 * entries. A zip must start with 'P', 'K', 3, 4, and a gzip file with 0x1f, 0x8b; both checks need
 * a full four-byte header. open repeats the check on the file, then reads the same header through
 * a buffered stream that it rewinds. The chosen archive reader therefore starts at the first byte.
 */
package com.install4j.jdk;

import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Recognizes JDK archives (zip, gzipped tar) by their first bytes.
 */
public final class ArchiveDetector {
    private ArchiveDetector() {
    }

    /**
     * The handler for the archive, or null if the file is not a supported archive.
     */
    @Nullable
    public static ArchiveHandler detect(@NotNull File file) {
        return isArchive(file) ? new ArchiveHandler() : null;
    }

    private static boolean isArchive(File file) {
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            // A file shorter than four bytes yields a shorter array and is rejected; a read error
            // also counts as no archive.
            byte[] header = in.readNBytes(4);
            return header.length == 4 && (isZip(header) || isGzip(header));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the archive for reading its entries, or returns null if it is not a supported archive.
     */
    @Nullable
    public static ArchiveInputStream<?> open(@NotNull File file) throws IOException {
        if (!isArchive(file)) {
            return null;
        }
        InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()));
        try {
            byte[] header;
            // Marking before the read lets reset rewind to the start, so the archive reader also
            // receives the header bytes.
            in.mark(4);
            header = in.readNBytes(4);
            in.reset();
            // Anything that passed isArchive but is not a zip has the gzip header, and it is read
            // as a gzipped tar.
            return isZip(header) ? new ZipArchiveInputStream(in) : new TarArchiveInputStream(new GzipCompressorInputStream(in));
        } catch (IOException e) {
            // On failure no caller receives the stream, so it is closed here; a close error is
            // attached to the original exception.
            try {
                in.close();
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
    }

    private static boolean isZip(byte[] header) {
        return header[0] == 'P' && header[1] == 'K' && header[2] == 3 && header[3] == 4;
    }

    private static boolean isGzip(byte[] header) {
        return (header[0] & 0xff) == 0x1f && (header[1] & 0xff) == 0x8b;
    }
}
