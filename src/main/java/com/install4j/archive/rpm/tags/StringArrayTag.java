/*
 * Holds a list of strings that can be replaced, and encodes them back to back as one tag payload.
 * The count is the number of strings, not the number of bytes.
 */
package com.install4j.archive.rpm.tags;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A STRING_ARRAY tag: UTF-8 strings, each ended by a zero byte.
 */
public class StringArrayTag extends HeaderTag {
    private String[] values;

    public StringArrayTag(int tag, String... values) {
        super(tag);
        this.values = values;
    }

    /**
     * Replaces the values by a single one.
     */
    public void setValue(String value) {
        // After this call, getCount returns 1 no matter how many values the tag held before.
        this.values = new String[] {value};
    }

    @Override
    public int getType() {
        return TYPE_STRING_ARRAY;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public byte[] getData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String value : values) {
            // A null entry is written as an empty string, so it still takes one zero byte and
            // keeps its place in the count. For example, {"ab", null} gives 61 62 00 00 with count
            // 2.
            byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
            out.write(0);
        }
        return out.toByteArray();
    }
}
