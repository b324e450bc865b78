package com.install4j.runtime.util;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.StandardOpenOption;

/**
 * Reading and writing of byte buffers.
 */
public class BinaryUtil {

    private BinaryUtil() {
    }

    /**
     * Reads until the buffer is full.
     *
     * @throws EOFException if the channel ends before
     */
    public static void readFully(ReadableByteChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new EOFException();
            }
        }
    }

    /**
     * Writes all remaining bytes of the buffer.
     */
    public static void writeFully(WritableByteChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    /**
     * Reads a whole file into a buffer positioned at 0.
     */
    public static ByteBuffer readToBuffer(File file) throws IOException {
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
            long size = channel.size();
            if (size > Integer.MAX_VALUE) {
                throw new IOException("File too large: " + file);
            }
            ByteBuffer buffer = ByteBuffer.allocate((int)size);
            readFully(channel, buffer);
            return buffer.flip();
        }
    }
}
