/*
 * Reads a gzip-compressed tar file and turns its entries into archive entries on a sink, and
 * offers helpers that write zero padding. Each tar entry name has its separators replaced and then
 * goes through the name mapper. Mapped entries are added under the prefix, with file contents
 * copied to numbered temporary files. Entries an optional handler accepts are also handed to it,
 * even when the mapper drops them. Progress follows the compressed bytes read against the file's
 * length, and a cancel during copying throws InterruptedException.
 */
package com.install4j.archive;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import com.welneria.internal.io.CountingInputStream;
import com.welneria.internal.io.PathUtil;
import com.welneria.internal.io.progress.DigestKey;
import com.welneria.internal.util.ProgressMapper;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;

import java.io.BufferedInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class TarUtils {

    public static void extract(ArchiveSink sink, File tgzFile, String prefix, File tempDir, char fileSeparator, ProgressMapper progressMapper, BuildLogger listener, ArchiveSink.CancelCheck cancelCheck, NameMapper nameMapper, TarEntryHandler tarEntryHandler, int permissionMask) throws IOException, InterruptedException, BundleException {
        // The counting stream sits beneath the buffer and gzip layers, so its count measures
        // compressed bytes consumed, the same unit as the tgzFile.length() total.
        try (CountingInputStream countingInputStream = new CountingInputStream(new FileInputStream(tgzFile))) {
            try (TarArchiveInputStream tis = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(countingInputStream)))) {
                TarProgressListener tarProgressListener = new TarProgressListener(progressMapper, listener, cancelCheck, tgzFile.length(), countingInputStream);
                // Numbers the temporary files so that each extracted regular file gets its own
                // name in tempDir.
                int tmpFileNameCount = 0;
                TarArchiveEntry e;
                while ((e = tis.getNextEntry()) != null) {
                    String entryPath = replaceSeparators(e.getName(), fileSeparator);
                    // Asked with the unmapped path, so the handler sees the name as stored in the
                    // tar, only with separators replaced.
                    boolean handleEntry = tarEntryHandler != null && tarEntryHandler.accepts(entryPath);
                    // A null result leaves the entry out of the sink; a BundleException from the
                    // mapper ends extraction.
                    String entryPathMapped = nameMapper.check(entryPath);
                    String linkPath = e.isSymbolicLink() ? e.getLinkName() : null;
                    if (entryPathMapped != null) {
                        // The prefix is joined without adding a separator, and separators are
                        // normalized again since the prefix may use either slash.
                        String targetPath = replaceSeparators(prefix + entryPathMapped, fileSeparator);
                        listener.verbose(ArchiveMessages.message("archive.adding", "adding {0,comment:archive entry}", LogMarkup.bold(targetPath)));
                        ArchiveEntry archiveEntry;
                        File fileToHandle = null;
                        if (e.isSymbolicLink()) {
                            // Keeps the tar mode bits, adds the mask bits, then keeps only the
                            // nine permission bits (511 is 0777). Example: mode 0100644 with mask
                            // 0111 gives 0755.
                            archiveEntry = new SymlinkArchiveEntry(targetPath, (e.getMode() | permissionMask) & 511, linkPath);
                        } else {
                            if (e.isDirectory()) {
                                // Directories carry no data, so they point at tempDir instead of a
                                // temporary file.
                                fileToHandle = tempDir;
                            } else {
                                fileToHandle = new File(tempDir, tempFilePrefix + tmpFileNameCount++);
                                try (FileOutputStream fout = new FileOutputStream(fileToHandle)) {
                                    // Copies this entry's bytes from the tar stream, with progress
                                    // updates and cancel checks running through the listener
                                    // during the copy.
                                    PathUtil.copy(tis, fout, tarProgressListener);
                                }
                            }
                            archiveEntry = new FileArchiveEntry(targetPath, (e.getMode() | permissionMask) & 511, fileToHandle);
                        }
                        if (handleEntry) {
                            // The handler is called before the entry reaches the sink, with the
                            // file holding the data, tempDir for a directory, or null for a link.
                            tarEntryHandler.handle(entryPath, fileToHandle, linkPath);
                        }
                        sink.addEntry(archiveEntry);
                    } else if (handleEntry) {
                        // we haven't extracted anything yet
                        File fileToHandle = null;
                        // Only regular files are copied in this branch; a symlink or other type is
                        // handed over with a null file and its link target, if any.
                        if (e.isFile()) {
                            fileToHandle = new File(tempDir, tempFilePrefix + tmpFileNameCount++);
                            try (FileOutputStream fout = new FileOutputStream(fileToHandle)) {
                                PathUtil.copy(tis, fout, tarProgressListener);
                            }
                        } else if (e.isDirectory()) {
                            fileToHandle = tempDir;
                        }
                        tarEntryHandler.handle(entryPath, fileToHandle, linkPath);
                    }
                }
            }
        }
    }

    private static String replaceSeparators(String s, char fileSeparator) {
        // Both slash kinds become the target separator, e.g. with backslash as separator a/b/c
        // becomes a\b\c.
        return s.replace('/', fileSeparator).replace('\\', fileSeparator);
    }

    public interface TarEntryHandler {
        /**
         * Return true if you need to have the file.
         */
        boolean accepts(String entryPath);

        /**
         * Receives the unmapped path, the extracted file, tempDir or null, and the link target for
         * symlinks, else null.
         */
        void handle(String entryPath, File file, String linkPath) throws IOException;
    }

    /**
     * Shared source of zeros, written out in chunks of its 16384-byte length.
     */
    private final static byte[] zeroBuffer = new byte[16384];

    /**
     * Writes the given number of zero bytes.
     *
     * @param out     the output stream to write to
     * @param padding number of zeros to pad
     * @throws IOException if an I/O error occurs
     */
    public static void writeZeros(DataOutput out, long padding) throws IOException {
        while (padding > 0) {
            // Example: 20000 bytes of padding are written as 16384 and then 3616; zero or negative
            // padding writes nothing.
            int toWrite = (int) Math.min(padding, zeroBuffer.length);
            out.write(zeroBuffer, 0, toWrite);
            padding -= toWrite;
        }
    }

    /**
     * Writes the given number of zero bytes.
     *
     * @param out     the output stream to write to
     * @param padding number of zeros to pad
     * @throws IOException if an I/O error occurs
     */
    public static void writeZeros(OutputStream out, long padding) throws IOException {
        // Same chunking as the DataOutput version, for plain output streams.
        while (padding > 0) {
            int toWrite = (int) Math.min(padding, zeroBuffer.length);
            out.write(zeroBuffer, 0, toWrite);
            padding -= toWrite;
        }
    }

    /**
     * Progress callback for the copy: it reports the share of compressed input read so far and
     * turns a cancel into InterruptedException.
     */
    private static class TarProgressListener implements DigestKey {
        private ProgressMapper progressMapper;
        private BuildLogger listener;
        private ArchiveSink.CancelCheck cancelCheck;
        private long total;
        private CountingInputStream countingInputStream;

        public TarProgressListener(ProgressMapper progressMapper, BuildLogger listener, ArchiveSink.CancelCheck cancelCheck, long total, CountingInputStream countingInputStream) {
            this.progressMapper = progressMapper;
            this.listener = listener;
            this.cancelCheck = cancelCheck;
            this.total = total;
            this.countingInputStream = countingInputStream;
        }

        @Override
        public void progressPerformed(long l) throws InterruptedException {
            // The argument is not used; the fraction comes from the shared counting stream, e.g. 5
            // MB read from a 20 MB file maps 0.25.
            listener.updateProgress(null, progressMapper.map((float)countingInputStream.getCount() / (float)total));
            if (cancelCheck != null && cancelCheck.isCanceled()) {
                throw new InterruptedException();
            }
        }
    }

    public interface NameMapper {
        /**
         * Keeps every path unchanged, so no entry is dropped.
         */
        NameMapper IDENTITY = s -> s;

        /**
         * Returns the name to use, or null to skip the entry.
         */
        String check(String path) throws BundleException;
    }

    /**
     * Temporary file names are this prefix followed by the running count, which starts at 0.
     */
    private final static String tempFilePrefix = "i4jtar_";
}
