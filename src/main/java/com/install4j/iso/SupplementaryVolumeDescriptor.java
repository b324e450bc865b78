package com.install4j.iso;

import java.io.IOException;

/**
 * The supplementary volume descriptor (sector 17) that gives the same tree with UCS-2 names
 * (Joliet level 3).
 */
public class SupplementaryVolumeDescriptor extends PrimaryVolumeDescriptor {

    public SupplementaryVolumeDescriptor(String volumeName, int volumeSectors, int pathTableSize, int lpathStart, int mpathStart, IsoEntry root) {
        super(volumeName, volumeSectors, pathTableSize, lpathStart, mpathStart, root);
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    protected boolean isWideChars() {
        return true;
    }

    @Override
    protected void writeEscapeSequences(IsoDataOutput out) throws IOException {
        out.writePadded("%/E", 32, false);
    }
}
