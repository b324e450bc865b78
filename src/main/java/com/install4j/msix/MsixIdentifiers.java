package com.install4j.msix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds a name with a publisher id, {@code <name>_<publisher id>}: the publisher string is hashed with
 * SHA-256 (as UTF-16LE bytes) and encoded in Crockford Base32 limited to 13 characters.
 */
public final class MsixIdentifiers {

    /** Crockford Base32 (excludes i, l, o and u) */
    private static final String BASE32_ALPHABET = "0123456789abcdefghjkmnpqrstvwxyz";

    private MsixIdentifiers() {
    }

    /**
     * Result is name + "_" + 13 lower-case characters from BASE32_ALPHABET.
     */
    public static String prefixWithHash(String name, String publisher) {
        return name + "_" + hashToBase32(publisher);
    }

    /**
     * Only the first 8 of the 32 digest bytes are used.
     */
    static String hashToBase32(String publisher) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(publisher.getBytes(StandardCharsets.UTF_16LE));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // take the first 8 bytes and append a 0 bit, giving 65 bits for 13 base 32 characters
        StringBuilder bits = new StringBuilder(65);
        for (int i = 0; i < 8; i++) {
            String s = Integer.toBinaryString(hash[i] & 0xFF);
            // Left-pads each byte to 8 bits so every byte keeps its bit positions in the 64-bit
            // string.
            bits.repeat("0", 8 - s.length()).append(s);
        }
        bits.append('0');
        StringBuilder result = new StringBuilder(13);
        for (int i = 0; i < 13; i++) {
            // Each 5-bit group, most significant first, indexes the alphabet: 00000 gives '0',
            // 11111 gives 'z'.
            result.append(BASE32_ALPHABET.charAt(Integer.parseInt(bits.substring(i * 5, i * 5 + 5), 2)));
        }
        return result.toString();
    }
}
