/*
 * Encodes a single string as a tag payload. Null is stored as the empty string at construction, so
 * the payload always has at least one byte.
 */
package com.install4j.archive.rpm.tags;

import java.nio.charset.StandardCharsets;

/**
 * A STRING tag: one UTF-8 string ended by a zero byte.
 */
public class StringTag extends HeaderTag {
    private final String value;

    public StringTag(int tag, String value) {
        super(tag);
        this.value = value == null ? "" : value;
    }

    @Override
    public int getType() {
        return TYPE_STRING;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public byte[] getData() {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The array is one byte longer than the UTF-8 bytes, and Java zero-fills it, so the last
        // byte is the terminator. For example, "é" gives C3 A9 00.
        byte[] data = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        return data;
    }
}
