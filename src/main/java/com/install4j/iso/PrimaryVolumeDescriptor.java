package com.install4j.iso;

import java.io.IOException;
import java.util.Date;

/**
 * The primary volume descriptor (sector 16): volume name, size, path table locations and the root
 * directory record. Identifiers are single-byte characters.
 */
public class PrimaryVolumeDescriptor {
    private static final String STANDARD_IDENTIFIER = "CD001";

    private final String volumeName;
    private final int volumeSectors;
    private final int pathTableSize;
    private final int lpathStart;
    private final int mpathStart;
    private final IsoEntry root;

    public PrimaryVolumeDescriptor(String volumeName, int volumeSectors, int pathTableSize, int lpathStart, int mpathStart, IsoEntry root) {
        this.volumeName = volumeName;
        this.volumeSectors = volumeSectors;
        this.pathTableSize = pathTableSize;
        this.lpathStart = lpathStart;
        this.mpathStart = mpathStart;
        this.root = root;
    }

    protected int getType() {
        return 1;
    }

    protected boolean isWideChars() {
        return false;
    }

    /**
     * The 32 bytes after the volume space size: unused in the primary descriptor.
     */
    protected void writeEscapeSequences(IsoDataOutput out) throws IOException {
        out.writeZeros(32);
    }

    /**
     * Writes exactly one sector.
     */
    public void write(IsoDataOutput out) throws IOException {
        int start = out.size();
        writeHeader(out, getType());
        out.writeZeros(1);
        out.writePadded("", 32, isWideChars());             // system identifier
        out.writePadded(volumeName, 32, isWideChars());     // volume identifier
        out.writeZeros(8);
        out.writeIntBoth(volumeSectors);
        writeEscapeSequences(out);
        out.writeShortBoth(1);                              // volume set size
        out.writeShortBoth(1);                              // volume sequence number
        out.writeShortBoth(IsoWriter.SECTOR_SIZE);          // logical block size
        out.writeIntBoth(pathTableSize);
        out.writeIntLE(lpathStart);
        out.writeIntLE(0);                                  // optional L path table
        out.writeInt(mpathStart);
        out.writeInt(0);                                    // optional M path table
        root.writeHeader(out, IsoEntry.NONE_MODE);
        out.writePadded(volumeName, 128, isWideChars());    // volume set identifier
        out.writePadded("", 128, isWideChars());            // publisher
        out.writePadded("", 128, isWideChars());            // data preparer
        out.writePadded("", 128, isWideChars());            // application
        out.writePadded("", 37, false);                     // copyright file
        out.writePadded("", 37, false);                     // abstract file
        out.writePadded("", 37, false);                     // bibliographic file
        Date now = new Date();
        out.writeDateText(now);                             // creation
        out.writeDateText(now);                             // modification
        out.writeZeros(17);                                 // expiration
        out.writeZeros(17);                                 // effective
        out.writeByte(1);                                   // file structure version
        out.writeZeros(IsoWriter.SECTOR_SIZE - (out.size() - start));
    }

    static void writeHeader(IsoDataOutput out, int type) throws IOException {
        out.writeByte(type);
        out.writeBytes(STANDARD_IDENTIFIER);
        out.writeByte(1);
    }
}
