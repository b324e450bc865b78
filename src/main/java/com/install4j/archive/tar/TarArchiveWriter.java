/*
 * Entries are gathered by the superclass. complete() then streams them into a tar inside gzip; the
 * flag chooses only between best compression and none, so the output is gzip-framed either way.
 * Each entry has its leading slashes removed and is typed as a link, a regular file or a
 * directory. Its mode comes from its own permission bits or a default, and its time from the fixed
 * build time, the source file or the entry. Regular files are copied through the digest and
 * counting wrappers, and their digest is emitted after the tar entry is closed.
 */
package com.install4j.archive.tar;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.launcher.LogMarkup;
import com.install4j.launcher.BuildLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the entries as a gzip-compressed tar archive (.tar.gz / .tgz). Entries are collected
 * first and written in path order by complete(), so the progress can be reported against the total
 * size. Unix modes and symbolic links are kept; the output stream is closed by complete().
 */
public class TarArchiveWriter extends ArchiveWriter {
    private static final int DIRECTORY_MODE = 0755;
    private static final int FILE_MODE = 0644;

    private final OutputStream out;
    private final boolean compress;

    public TarArchiveWriter(@NotNull OutputStream out, boolean compress, ArchiveSink.CancelCheck cancelCheck, BuildLogger logger, ProgressMapper progressMapper) {
        super(progressMapper, cancelCheck, logger, true);
        this.out = out;
        this.compress = compress;
    }

    @Override
    protected void addSize(FileArchiveEntry fileEntry) {
        // Directories that only exist in the distribution tree have no source file and no size.
        if (fileEntry.getFile() != null) {
            super.addSize(fileEntry);
        }
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();
        GzipParameters parameters = new GzipParameters();
        // With the flag off, the data is still gzip-framed but stored without deflation.
        parameters.setCompressionLevel(compress ? Deflater.BEST_COMPRESSION : Deflater.NO_COMPRESSION);
        try (TarArchiveOutputStream tarOut = new TarArchiveOutputStream(new GzipCompressorOutputStream(out, parameters), StandardCharsets.UTF_8.name())) {
            // POSIX pax headers let the archive hold names longer than 100 bytes, and sizes or
            // times too large for the classic octal fields.
            tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            tarOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
            for (ArchiveEntry entry : getEntries()) {
                checkCanceled();
                writeEntry(tarOut, entry);
            }
            // finish() writes the tar end blocks. Leaving the try block then closes the gzip
            // stream and, with it, the caller's stream.
            tarOut.finish();
        }
    }

    private void writeEntry(TarArchiveOutputStream tarOut, ArchiveEntry entry) throws IOException {
        String path = entry.getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // A path made only of slashes, such as "/", would name the archive root, so it is left
        // out.
        if (path.isEmpty()) {
            return;
        }
        File file = entry instanceof FileArchiveEntry ? ((FileArchiveEntry)entry).getFile() : null;
        TarArchiveEntry tarEntry;
        boolean regularFile = false;
        if (entry instanceof SymlinkArchiveEntry) {
            tarEntry = new TarArchiveEntry(path, TarArchiveEntry.LF_SYMLINK);
            tarEntry.setLinkName(((SymlinkArchiveEntry)entry).getLinkTarget());
            // Link permissions fall back to 0777 when the entry has none. A fixed build time
            // replaces the link's own time.
            tarEntry.setMode(0120000 | modeOr(entry.getMode(), 0777));
            tarEntry.setModTime(getFixedLastModified() != 0 ? getFixedLastModified() : entry.getLastModified());
        } else if (file != null && !file.isDirectory()) {
            regularFile = true;
            tarEntry = new TarArchiveEntry(path);
            tarEntry.setMode(0100000 | modeOr(entry.getMode(), FILE_MODE));
            // The size in the header is taken from the file before its content is copied below.
            tarEntry.setSize(file.length());
            tarEntry.setModTime(getLastModified(file));
        } else {
            // A trailing slash marks a directory in tar. It is added only when missing.
            tarEntry = new TarArchiveEntry(path.endsWith("/") ? path : path + "/");
            tarEntry.setMode(040000 | modeOr(entry.getMode(), DIRECTORY_MODE));
            // Directories that only exist in the distribution tree have no source file.
            tarEntry.setModTime(file != null ? getLastModified(file) : getFixedLastModified() != 0 ? getFixedLastModified() : System.currentTimeMillis());
        }
        tarOut.putArchiveEntry(tarEntry);
        if (regularFile) {
            listener.verbose(ArchiveMessages.messageRef("archive.adding", LogMarkup.bold(path)));
            try (InputStream in = wrapWithDigest(new BufferedInputStream(new FileInputStream(file)))) {
                in.transferTo(countingOutput(tarOut));
            }
            tarOut.closeArchiveEntry();
            // The digest is emitted only after the entry has been closed.
            emitDigest((FileArchiveEntry)entry);
        } else {
            tarOut.closeArchiveEntry();
        }
    }

    private static int modeOr(int mode, int defaultMode) {
        // Only the low 12 bits count. A mode whose permission bits are all zero, such as 0100000,
        // gets the default, while 0100600 keeps 0600.
        int permissions = mode & 07777;
        return permissions != 0 ? permissions : defaultMode;
    }
}
