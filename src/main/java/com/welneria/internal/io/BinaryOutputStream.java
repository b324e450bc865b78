package com.welneria.internal.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A data output stream with two length-prefixed string forms for binary headers: UTF-8 bytes
 * ({@link #writeString}) and UTF-16 little-endian text ({@link #writeText}). Numbers are written
 * big-endian as by {@link DataOutputStream}.
 */
public class BinaryOutputStream extends DataOutputStream {
    public BinaryOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * The number of bytes as an int, then the UTF-8 bytes of s. Null is written as an empty string.
     */
    public void writeString(String s) throws IOException {
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        write(bytes);
    }

    /**
     * The number of chars as an int, then the UTF-16LE bytes of s. Null is written as an empty
     * string.
     */
    public void writeText(String s) throws IOException {
        String text = s == null ? "" : s;
        writeInt(text.length());
        write(text.getBytes(StandardCharsets.UTF_16LE));
    }
}
