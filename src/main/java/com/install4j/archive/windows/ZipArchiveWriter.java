/*
 * complete() opens a ZIP stream over the caller's stream and sets UTF-8 names, Zip64 as needed,
 * and a level from the build options. It then writes each collected entry, checking for
 * cancellation before each one. Each entry has its leading slashes removed and becomes one of
 * three things: a symbolic link whose body is the target, a regular file copied through the digest
 * and counting wrappers, or a directory entry ending in a slash. Modes come from the entry's
 * permission bits, or from a default when those bits are zero.
 */
package com.install4j.archive.windows;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveMessages;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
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

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.UnixStat;
import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the entries as a ZIP archive. Entries are collected first and written in path order by
 * complete(), so the progress can be reported against the total size. Unix modes and symbolic links
 * are stored in the external attributes, which unzip tools on Unix restore. The compression
 * level follows the media compiler's setting; the output stream is closed by complete().
 */
public class ZipArchiveWriter extends ArchiveWriter {
    private static final int DIRECTORY_MODE = 0755;
    private static final int FILE_MODE = 0644;

    private final OutputStream out;
    private final AbstractInstallerCompiler compilationContext;

    public ZipArchiveWriter(@NotNull OutputStream out, @NotNull AbstractInstallerCompiler compilationContext, @NotNull MediaCompiler buildContext, BuildLogger logger, ProgressMapper progressMapper) {
        super(progressMapper, buildContext, logger, true);
        this.out = out;
        this.compilationContext = compilationContext;
    }

    @Override
    public void complete() throws IOException, InterruptedException {
        super.complete();
        try (ZipArchiveOutputStream zipOut = new ZipArchiveOutputStream(out)) {
            zipOut.setEncoding(StandardCharsets.UTF_8.name());
            zipOut.setUseZip64(Zip64Mode.AsNeeded);
            // When compression is disabled, the level is 0. Entries keep the stream's default
            // method but are not shrunk.
            zipOut.setLevel(compilationContext.getConfigContext().getBuildOptions().isCompressionDisabled() ? Deflater.NO_COMPRESSION : Deflater.BEST_COMPRESSION);
            for (ArchiveEntry entry : getEntries()) {
                checkCanceled();
                writeEntry(zipOut, entry);
            }
            zipOut.finish();
        }
    }

    private void writeEntry(ZipArchiveOutputStream zipOut, ArchiveEntry entry) throws IOException {
        String path = entry.getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // A path made only of slashes would name the archive root, so it is skipped.
        if (path.isEmpty()) {
            return;
        }
        if (entry instanceof SymlinkArchiveEntry) {
            byte[] target = ((SymlinkArchiveEntry)entry).getLinkTarget().getBytes(StandardCharsets.UTF_8);
            ZipArchiveEntry zipEntry = new ZipArchiveEntry(path);
            // Link permissions fall back to 0777. The body written below is the target's UTF-8
            // bytes, with no terminating zero.
            zipEntry.setUnixMode(UnixStat.LINK_FLAG | modeOr(entry.getMode(), 0777));
            // A fixed build time replaces the link's own time.
            zipEntry.setTime(getFixedLastModified() != 0 ? getFixedLastModified() : entry.getLastModified());
            zipOut.putArchiveEntry(zipEntry);
            zipOut.write(target);
            zipOut.closeArchiveEntry();
        } else if (entry instanceof FileArchiveEntry && !((FileArchiveEntry)entry).getFile().isDirectory()) {
            FileArchiveEntry fileEntry = (FileArchiveEntry)entry;
            File file = fileEntry.getFile();
            ZipArchiveEntry zipEntry = new ZipArchiveEntry(path);
            zipEntry.setUnixMode(UnixStat.FILE_FLAG | modeOr(entry.getMode(), FILE_MODE));
            zipEntry.setTime(getLastModified(file));
            zipEntry.setSize(file.length());
            // Per-file log lines are written only in verbose builds.
            if (compilationContext.isVerbose()) {
                listener.verbose(ArchiveMessages.messageRef("archive.adding", LogMarkup.bold(path)));
            }
            zipOut.putArchiveEntry(zipEntry);
            OutputStream counting = countingOutput(zipOut);
            try (InputStream in = wrapWithDigest(new BufferedInputStream(new FileInputStream(file)))) {
                in.transferTo(counting);
            }
            zipOut.closeArchiveEntry();
            // The digest is emitted only after the entry has been closed.
            emitDigest(fileEntry);
        } else {
            File file = entry instanceof FileArchiveEntry ? ((FileArchiveEntry)entry).getFile() : null;
            // The trailing slash marks a ZIP directory entry. It is added only when missing.
            ZipArchiveEntry zipEntry = new ZipArchiveEntry(path.endsWith("/") ? path : path + "/");
            zipEntry.setUnixMode(UnixStat.DIR_FLAG | modeOr(entry.getMode(), DIRECTORY_MODE));
            // Entries without a source file use their own time. Unlike links, they get no
            // fixed-time override.
            zipEntry.setTime(file != null ? getLastModified(file) : entry.getLastModified());
            zipOut.putArchiveEntry(zipEntry);
            zipOut.closeArchiveEntry();
        }
    }

    private static int modeOr(int mode, int defaultMode) {
        // For example, 0100644 keeps 0644, while 0100000 has no permission bits and gets the
        // default.
        int permissions = mode & 07777;
        return permissions != 0 ? permissions : defaultMode;
    }
}
