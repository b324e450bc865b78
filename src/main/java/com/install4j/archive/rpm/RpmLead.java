/*
 * Writes the fields, big-endian, in a fixed order: 4 + 2 + 2 + 2 + 66 + 2 + 2 + 16 bytes, which
 * add up to the lead's 96 bytes.
 */
package com.install4j.archive.rpm;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The 96-byte lead at the start of an RPM file (format 3.0, binary package).
 */
class RpmLead {
    private static final byte[] MAGIC = {(byte)0xed, (byte)0xab, (byte)0xee, (byte)0xdb};
    private static final int NAME_LENGTH = 66;
    private static final short TYPE_BINARY = 0;
    private static final short ARCH_DEFAULT = 1;
    private static final short OS_LINUX = 1;
    private static final short SIGNATURE_TYPE_HEADER = 5;

    private final String name;

    public RpmLead(String name) {
        // A null name becomes empty, leaving the whole name field zero.
        this.name = name == null ? "" : name;
    }

    public void write(DataOutputStream out) throws IOException {
        out.write(MAGIC);
        out.writeByte(3);
        out.writeByte(0);
        out.writeShort(TYPE_BINARY);
        out.writeShort(ARCH_DEFAULT);
        byte[] nameBytes = new byte[NAME_LENGTH];
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        // the last byte stays 0
        System.arraycopy(bytes, 0, nameBytes, 0, Math.min(bytes.length, NAME_LENGTH - 1));
        out.write(nameBytes);
        out.writeShort(OS_LINUX);
        out.writeShort(SIGNATURE_TYPE_HEADER);
        out.write(new byte[16]);
    }
}
