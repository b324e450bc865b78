package com.install4j.archive.bom.format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects the big-endian data of BOM records in memory and knows the current position, so
 * records can note the byte ranges they cover.
 */
class BomWriter {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void write(int b) {
        buffer.write(b);
    }

    public void write(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }

    public void writeShort(int value) {
        buffer.write((value >>> 8) & 0xff);
        buffer.write(value & 0xff);
    }

    /**
     * Writes a 32-bit value.
     */
    public void writeOffset(long value) {
        buffer.write((int)(value >>> 24) & 0xff);
        buffer.write((int)(value >>> 16) & 0xff);
        buffer.write((int)(value >>> 8) & 0xff);
        buffer.write((int)value & 0xff);
    }

    /**
     * Writes a UTF-8 string ended by a zero byte.
     */
    public void writeOffset(String value) {
        write(value.getBytes(StandardCharsets.UTF_8));
        write(0);
    }

    public int position() {
        return buffer.size();
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public void writeTo(OutputStream out) throws IOException {
        buffer.writeTo(out);
    }
}
