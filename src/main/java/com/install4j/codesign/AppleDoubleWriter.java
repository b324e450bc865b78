/*
 * Builds the whole sidecar in memory and writes it with one call. Sizes and offsets are computed
 * first from the names and values, so every header field can be written in sequence. The layout is
 * the header, Finder info, the attribute header, one padded entry per attribute, then the values.
 * Names and values are matched by walking the map's key and value views in the same order.
 */
package com.install4j.codesign;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes an AppleDouble sidecar file ("._name") whose Finder info entry carries extended
 * attributes, as macOS does when it stores files on file systems without attribute support.
 */
public class AppleDoubleWriter {

    private static final int MAGIC = 0x00051607;
    private static final int VERSION = 0x00020000;
    private static final int ENTRY_RESOURCE_FORK = 2;
    private static final int ENTRY_FINDER_INFO = 9;
    /**
     * 26 fixed bytes plus two 12-byte entry descriptors, 50 in all; ATTR_HEADER_OFFSET is then 50
     * + 32 + 2 = 84.
     */
    private static final int HEADER_SIZE = 26 + 2 * 12;
    private static final int FINDER_INFO_SIZE = 32;
    private static final int ATTR_HEADER_OFFSET = HEADER_SIZE + FINDER_INFO_SIZE + 2;
    private static final int ATTR_HEADER_SIZE = 36;

    private AppleDoubleWriter() {
    }

    public static void write(File file, Map<String, byte[]> attributes) throws IOException {
        List<byte[]> names = new ArrayList<>();
        int entriesSize = 0;
        for (String name : attributes.keySet()) {
            byte[] nameBytes = (name + "\0").getBytes(StandardCharsets.UTF_8);
            names.add(nameBytes);
            // Each entry is 11 bytes plus the name, rounded up to a multiple of 4. For "abc", the
            // 4 name bytes with the terminator give 15, stored as 16.
            entriesSize += (11 + nameBytes.length + 3) & ~3;
        }
        // One 10-byte attribute named "abc" gives a dataStart of 84 + 36 + 16 = 136 and a
        // totalSize of 146.
        int dataStart = ATTR_HEADER_OFFSET + ATTR_HEADER_SIZE + entriesSize;
        int dataLength = attributes.values().stream().mapToInt(v -> v.length).sum();
        int totalSize = dataStart + dataLength;

        ByteArrayOutputStream bos = new ByteArrayOutputStream(totalSize);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(MAGIC);
        out.writeInt(VERSION);
        out.write("Mac OS X        ".getBytes(StandardCharsets.US_ASCII));
        out.writeShort(2);
        out.writeInt(ENTRY_FINDER_INFO);
        out.writeInt(HEADER_SIZE);
        // The Finder info entry runs from the end of the header to the end of the file. The
        // resource fork entry starts at totalSize with length 0.
        out.writeInt(totalSize - HEADER_SIZE);
        out.writeInt(ENTRY_RESOURCE_FORK);
        out.writeInt(totalSize);
        out.writeInt(0);
        out.write(new byte[FINDER_INFO_SIZE + 2]);

        out.write("ATTR".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(0);
        out.writeInt(totalSize);
        out.writeInt(dataStart);
        out.writeInt(dataLength);
        out.write(new byte[12]);
        out.writeShort(0);
        out.writeShort(attributes.size());

        int offset = dataStart;
        int i = 0;
        // Values follow the entries in the same order, so each offset is the previous one plus its
        // length.
        for (byte[] value : attributes.values()) {
            byte[] nameBytes = names.get(i++);
            out.writeInt(offset);
            out.writeInt(value.length);
            out.writeShort(0);
            out.writeByte(nameBytes.length);
            out.write(nameBytes);
            out.write(new byte[((11 + nameBytes.length + 3) & ~3) - 11 - nameBytes.length]);
            offset += value.length;
        }
        for (byte[] value : attributes.values()) {
            out.write(value);
        }
        out.flush();
        Files.write(file.toPath(), bos.toByteArray());
    }
}
