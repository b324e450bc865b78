package com.install4j.iso;

import java.io.IOException;

/**
 * The sector that ends the list of volume descriptors.
 */
public class VolumeTerminator {

    public void write(IsoDataOutput out) throws IOException {
        PrimaryVolumeDescriptor.writeHeader(out, 255);
        out.writeZeros(IsoWriter.SECTOR_SIZE - 7);
    }
}
