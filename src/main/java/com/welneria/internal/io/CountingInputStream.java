/*
 * Wraps an input stream and keeps a running total of the bytes consumed through read and skip,
 * reported by getCount; mark saves that total so reset can roll it back together with the wrapped
 * stream.
 */
package com.welneria.internal.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from or skipped in the wrapped stream.
 */
public class CountingInputStream extends FilterInputStream {
    private long count;
    /**
     * Count at the last mark; -1 means mark was never called, so reset then leaves the count as it
     * is.
     */
    private long mark = -1;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        // Leaves out the -1 end-of-stream result, which would otherwise lower the count.
        if (n > 0) {
            count += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(n);
        count += skipped;
        return skipped;
    }

    @Override
    public synchronized void mark(int readLimit) {
        in.mark(readLimit);
        mark = count;
    }

    @Override
    public synchronized void reset() throws IOException {
        in.reset();
        if (mark >= 0) {
            count = mark;
        }
    }

    /**
     * The number of bytes consumed so far.
     */
    public long getCount() {
        return count;
    }
}
