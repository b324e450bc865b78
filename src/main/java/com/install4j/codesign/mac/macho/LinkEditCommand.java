package com.install4j.codesign.mac.macho;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A linkedit_data_command such as LC_CODE_SIGNATURE (0x1d): command, command size and the data range.
 */
public record LinkEditCommand(int cmd, int size, LinkEditData data) {

    byte[] toBytes() {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(cmd).putInt(size).putInt(data.offset()).putInt(data.size()).array();
    }
}
