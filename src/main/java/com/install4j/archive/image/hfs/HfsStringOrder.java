package com.install4j.archive.image.hfs;

/**
 * The order of names in a case-insensitive HFS+ catalog: the UTF-16 code units are compared after
 * case folding, and characters HFS+ ignores (zero-width and directional marks) are skipped.
 */
public class HfsStringOrder {
    private HfsStringOrder() {
    }

    public static int compare(String s1, String s2) {
        int i1 = 0;
        int i2 = 0;
        while (true) {
            char c1 = 0;
            char c2 = 0;
            while (i1 < s1.length() && (c1 = fold(s1.charAt(i1++))) == 0) {
            }
            while (i2 < s2.length() && (c2 = fold(s2.charAt(i2++))) == 0) {
            }
            if (c1 != c2) {
                return c1 - c2;
            }
            if (c1 == 0) {
                return 0;
            }
        }
    }

    /**
     * The case-folded character, or 0 for a character that is ignored.
     */
    private static char fold(char c) {
        if (c == 0) {
            return 0xffff; // a real NUL sorts last, unlike the ignored characters
        }
        if ((c >= 0x200c && c <= 0x200f) || (c >= 0x202a && c <= 0x202e) || (c >= 0x206a && c <= 0x206f) || c == 0xfeff) {
            return 0;
        }
        return Character.toLowerCase(Character.toUpperCase(c));
    }
}
