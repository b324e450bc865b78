package com.install4j.runtime.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding with the standard alphabet. Decoding ignores line breaks and other whitespace.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * @throws IllegalArgumentException if the text is not valid Base64
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text.trim().getBytes(StandardCharsets.US_ASCII));
    }
}
