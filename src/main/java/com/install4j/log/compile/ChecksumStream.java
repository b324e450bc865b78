package com.install4j.log.compile;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Counts the bytes written through it and computes their CRC-32 checksum, for the size and
 * checksum fields of the configuration block appended to an executable. {@link #reset()} starts a
 * new count, so bytes written before it are not covered.
 */
public class ChecksumStream extends FilterOutputStream {
    private final CRC32 crc = new CRC32();
    private long size;

    public ChecksumStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        crc.update(b);
        size++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        crc.update(b, off, len);
        size += len;
    }

    public void reset() {
        crc.reset();
        size = 0;
    }

    public long getSize() {
        return size;
    }

    public long getChecksum() {
        return crc.getValue();
    }
}
