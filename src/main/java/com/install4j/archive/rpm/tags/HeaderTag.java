package com.install4j.archive.rpm.tags;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One entry of an RPM header: the 16-byte index record (tag, type, offset, count) and its data in
 * the data store. This base holds binary data; the subclasses hold numbers and strings.
 */
public class HeaderTag {
    public static final int TYPE_INT16 = 3;
    public static final int TYPE_INT32 = 4;
    public static final int TYPE_STRING = 6;
    public static final int TYPE_BIN = 7;
    public static final int TYPE_STRING_ARRAY = 8;

    private final int tag;
    private final byte[] data;
    private int offset;

    public HeaderTag(int tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }

    protected HeaderTag(int tag) {
        this(tag, null);
    }

    public int getTag() {
        return tag;
    }

    public int getType() {
        return TYPE_BIN;
    }

    public int getCount() {
        return data.length;
    }

    /**
     * The data of a type starts at a multiple of this number of bytes in the data store.
     */
    public int getAlignment() {
        return 1;
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Places the data at the next aligned position at or after the given offset and returns the
     * offset just behind it.
     */
    public int advance(int offset) {
        int alignment = getAlignment();
        int remainder = offset % alignment;
        if (remainder != 0) {
            offset += alignment - remainder;
        }
        setOffset(offset);
        return offset + getData().length;
    }

    /**
     * Writes the index record.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(tag);
        out.writeInt(getType());
        out.writeInt(offset);
        out.writeInt(getCount());
    }

}
