/*
 * Passes data through unchanged and sends the byte count of each successful read or skip to the
 * optional DigestKey listener. If the listener throws InterruptedException, the thread's interrupt
 * flag is set again and the exception is rethrown as InterruptedIOException, so the reader stops
 * with an I/O error.
 */
package com.install4j.msi;

import com.welneria.internal.io.progress.DigestKey;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports the number of bytes read to a progress callback, which may stop the reading. Without a
 * callback the stream only passes the data on.
 */
public class ProgressInputStream extends FilterInputStream {
    @Nullable
    private final DigestKey progressListener;

    public ProgressInputStream(InputStream in, @Nullable DigestKey progressListener) {
        super(in);
        this.progressListener = progressListener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            report(1);
        }
        return b;
    }

    @Override
    public int read(@NotNull byte[] b, int off, int len) throws IOException {
        // End of stream (-1) and zero-length reads report nothing.
        int count = super.read(b, off, len);
        if (count > 0) {
            report(count);
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            report(skipped);
        }
        return skipped;
    }

    /**
     * Restoring the interrupt flag lets code further up the stack see the interrupt even though
     * only an IOException is thrown.
     */
    private void report(long numberOfBytes) throws IOException {
        if (progressListener != null) {
            try {
                progressListener.progressPerformed(numberOfBytes);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }
        }
    }
}
