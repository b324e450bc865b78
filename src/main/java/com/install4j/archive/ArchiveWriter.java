/*
 * Base for writers that collect archive entries and stream them out, keeping a path-sorted set of
 * entries, a running total of entry sizes and a count of bytes written. Each path is kept only
 * once; file entries pass through the optional processor and add their size to the total.
 * Subclasses write through countingOutput or addBytes, which check for cancellation and turn the
 * written share of the total into listener progress. Input read through wrapWithDigest lets
 * emitDigest hand an MD5 of the entry's bytes and its path to the digest consumer. Logger calls
 * are passed on only when a listener is set, and complete may run once.
 */
package com.install4j.archive;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.compiler.bundle.FileEntry;
import com.install4j.launcher.LogMessage;
import com.install4j.launcher.BuildLogger;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ArchiveWriter implements ArchiveSink, BuildLogger {

    protected ProgressMapper progressMapper;
    protected ArchiveSink.CancelCheck cancelCheck;
    protected BuildLogger listener;

    private long totalSize;
    private long bytesWritten;
    private long lastPercent;
    /**
     * TreeSet ordered by path through compareTo, so a second entry with an existing path is
     * rejected.
     */
    private SortedSet<ArchiveEntry> entries = new TreeSet<>();

    private BiConsumer<byte[], String> digestConsumer;
    /**
     * Stays null unless digest computing was requested and MD5 was found, in which case the digest
     * methods do nothing. One digest serves all entries, so entries are hashed one at a time:
     * wrapWithDigest resets it and emitDigest reads it out.
     */
    protected MessageDigest digest;

    /**
     * Zero means unset, in which case each file's own timestamp is used.
     */
    private long fixedLastModified;
    private EntryProcessor processor;

    public ArchiveWriter(ProgressMapper progressMapper, ArchiveSink.CancelCheck cancelCheck, BuildLogger listener) {
        this(progressMapper, cancelCheck, listener, false);
    }

    public ArchiveWriter(ProgressMapper progressMapper, ArchiveSink.CancelCheck cancelCheck, BuildLogger listener, boolean supportsDigestComputing) {
        this.progressMapper = progressMapper;
        this.cancelCheck = cancelCheck;
        this.listener = listener;
        if (supportsDigestComputing) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDigestConsumer(BiConsumer<byte[], String> digestConsumer) {
        this.digestConsumer = digestConsumer;
    }

    public void setProcessor(EntryProcessor processor) {
        this.processor = processor;
    }

    public EntryProcessor getProcessor() {
        return processor;
    }

    public void setFixedLastModified(long fixedLastModified) {
        this.fixedLastModified = fixedLastModified;
    }

    // without a fixed timestamp the file's own modification time is used
    public final long getLastModified(File f) {
        // With no fixed timestamp and a null file, this falls through and returns 0.
        if (fixedLastModified == 0 && f != null) {
            return f.lastModified();
        } else {
            return fixedLastModified;
        }
    }

    protected long getFixedLastModified() {
        return fixedLastModified;
    }

    @Override
    public void setProgressMapper(ProgressMapper progressMapper) {
        this.progressMapper = progressMapper;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // Set add returns false for a path already present, and then false is returned with
        // nothing else done; non-file entries are stored but add no size.
        if (entries.add(entry)) {
            if (entry instanceof FileArchiveEntry) {
                FileArchiveEntry fileEntry = (FileArchiveEntry) entry;
                if (processor != null) {
                    // The processor is called with no file entry, and before the size is counted,
                    // so changes it makes to the entry's stored size or file show up in the total.
                    processor.process(fileEntry, null);
                }
                addSize(fileEntry);
            }
            return true;
        }
        return false;
    }

    protected void addSize(FileArchiveEntry fileEntry) {
        totalSize += fileEntry.getSize();
    }

    /**
     * Lets subclasses replace the summed size that progress fractions divide by.
     */
    protected final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    public void checkCanceled() {
        // Unchecked, so it can escape from stream write methods that only declare IOException.
        if (isCanceled()) {
            throw new ArchiveCanceledException();
        }
    }

    public boolean isCanceled() {
        if (cancelCheck != null) {
            return cancelCheck.isCanceled();
        } else {
            return false;
        }
    }

    @Override
    public void log(LogMessage logMessage) {
        if (listener != null) {
            listener.log(logMessage);
        }
    }

    @Override
    public void updateProgress(String description, float progress) {
        if (listener != null) {
            listener.updateProgress(description, progress);
        }
    }

    @Override
    public void taskStarted(String task) {
        if (listener != null) {
            listener.taskStarted(task);
        }
    }

    @Override
    public void taskFinished(String task) {
        if (listener != null) {
            listener.taskFinished(task);
        }
    }

    @Override
    public void reset() {
        if (listener != null) {
            listener.reset();
        }
    }

    @Override
    public void setProgress(int progress) {
        if (listener != null) {
            listener.setProgress(progress);
        }
    }

    public OutputStream countingOutput(OutputStream out) {
        // Counting happens before delegating, so a cancel throws before the bytes reach the
        // wrapped stream. The array write passes the whole range on in one call, so a buffer is
        // counted once rather than byte by byte.
        return new FilterOutputStream(out) {
            @Override
            public void write(int b) throws IOException {
                addBytes(1);
                out.write(b);
            }

            @Override
            public void write(@NotNull byte[] b, int off, int len) throws IOException {
                addBytes(len);
                out.write(b, off, len);
            }
        };
    }

    // reports progress to the listener only when the whole percentage changes
    public void addBytes(long numBytes) {
        // Checked on every call, so cancellation surfaces during writing as
        // ArchiveCanceledException.
        checkCanceled();
        bytesWritten += numBytes;
        // No progress is sent without a mapper, a listener or a positive total; the total check
        // also prevents dividing by zero.
        if (progressMapper != null && listener != null && totalSize > 0) {
            // Example: with a total of 2000 bytes, 30 written gives 1 percent and the listener
            // gets the mapped fraction 0.015; nothing more is sent until 40 bytes give 2 percent.
            long currentPercent = (100L * bytesWritten) / totalSize;
            if (currentPercent != lastPercent) {
                lastPercent = currentPercent;
                listener.updateProgress(null, progressMapper.map((float)bytesWritten / (float)totalSize));
            }
        }
    }

    public void complete() throws IOException, InterruptedException {
        // A second call throws, so the output is finished at most once.
        if (finished) {
            throw new RuntimeException("already finished");
        }
        finished = true;
    }

    private boolean finished = false;

    public final SortedSet<ArchiveEntry> getEntries() {
        return entries;
    }

    public interface EntryProcessor {
        void process(FileArchiveEntry entry, FileEntry fileEntry) throws IOException, InterruptedException;
    }

    public static String toHex(byte[] bytes) {
        // Each byte gives two lowercase hex digits, high nibble first; masking with 0xf drops sign
        // extension, so byte -1 gives "ff".
        StringBuilder digest = new StringBuilder();
        for (byte b : bytes) {
            digest.append(Integer.toHexString((b >> 4) & 0xf));
            digest.append(Integer.toHexString(b & 0xf));
        }
        return digest.toString();
    }

    protected void emitDigest(FileArchiveEntry entry) {
        if (digest != null) {
            String digestPath = entry.getPath();
            // The leading slash is dropped so the consumer gets a relative path, e.g. "/bin/run"
            // is reported as "bin/run".
            if (digestPath.startsWith("/")) {
                digestPath = digestPath.substring(1);
            }
            if (digestConsumer != null) {
                // digest() returns the hash of everything read since the last reset and then
                // resets the digest again.
                digestConsumer.accept(digest.digest(), digestPath);
            }
        }
    }

    @Nullable
    public ArchiveEntry findEntry(String path) {
        // Linear scan comparing paths; returns null when none matches.
        return entries.stream().filter(e -> e.getPath().equals(path)).findFirst().orElse(null);
    }

    protected InputStream wrapWithDigest(InputStream in) {
        if (digest != null) {
            // Reset first so bytes from an earlier entry do not enter this entry's hash.
            digest.reset();
            in = new DigestInputStream(in, digest);
        }
        return in;
    }

}
