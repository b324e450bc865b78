/*
 * Serializes a list of 32-bit integers as a header tag payload, and reports the tag's type, value
 * count and four-byte alignment with it.
 */
package com.install4j.archive.rpm.tags;

import java.nio.ByteBuffer;

/**
 * An INT32 tag with one or more values.
 */
public class IntTag extends HeaderTag {
    private final int[] values;

    public IntTag(int tag, int... values) {
        super(tag);
        this.values = values;
    }

    @Override
    public int getType() {
        return TYPE_INT32;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public int getAlignment() {
        return 4;
    }

    @Override
    public byte[] getData() {
        // Each value takes four bytes in ByteBuffer's default big-endian order, so values 1 and
        // 258 give 00 00 00 01 00 00 01 02.
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
