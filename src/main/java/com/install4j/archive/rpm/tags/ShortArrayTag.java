/*
 * Serializes a list of 16-bit values as a header tag payload, and reports the tag's value count
 * and two-byte alignment with it.
 */
package com.install4j.archive.rpm.tags;

import java.nio.ByteBuffer;

/**
 * An INT16 tag with one or more values.
 */
public class ShortArrayTag extends HeaderTag {
    private final short[] values;

    public ShortArrayTag(int tag, short... values) {
        super(tag);
        this.values = values;
    }

    @Override
    public int getType() {
        return TYPE_INT16;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public int getAlignment() {
        return 2;
    }

    @Override
    public byte[] getData() {
        // Each value takes two big-endian bytes, so three values fill exactly six bytes. An empty
        // array gives an empty payload.
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2);
        for (short value : values) {
            buffer.putShort(value);
        }
        return buffer.array();
    }
}
