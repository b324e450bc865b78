package com.install4j.archive.image.hfs;

import java.io.DataOutput;
import java.io.IOException;

/**
 * HFS+ Unicode strings (HFSUniStr255): a 16-bit length followed by big-endian UTF-16 code units.
 */
public class HfsStrings {
    private HfsStrings() {
    }

    public static int getUnicodeSize(String s) {
        return 2 + 2 * s.length();
    }

    public static void writeUnicode(DataOutput out, String s) throws IOException {
        out.writeShort(s.length());
        out.writeChars(s);
    }
}
