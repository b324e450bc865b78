package com.install4j.runtime.installer.platform.win32;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Base class for reading and writing the headers of Windows PE files (executables and DLLs). Numbers are little
 * endian; reads and writes happen at the current position of the file set with {@link #initRaFile}.
 */
public class PE32Handler {

    private static final int PE_HEADER_OFFSET_POSITION = 0x3c;
    private static final int PE_SIGNATURE = 0x00004550; // "PE\0\0"
    private static final int OPTIONAL_HEADER_OFFSET = 24;
    private static final int MAGIC_PE32_PLUS = 0x20b;
    private static final int MAGIC_PE32 = 0x10b;

    private RandomAccessFile raFile;
    private boolean pe32Plus;

    /**
     * Uses the file for the following reads and writes and checks its headers.
     *
     * @return the position of the PE signature, where the COFF header starts
     * @throws IOException if the file is not a PE file
     */
    protected int initRaFile(RandomAccessFile raFile) throws IOException {
        this.raFile = raFile;
        raFile.seek(0);
        if (raFile.length() < PE_HEADER_OFFSET_POSITION + 4 || raFile.readUnsignedByte() != 'M' || raFile.readUnsignedByte() != 'Z') {
            throw new IOException("Not a PE file: the DOS header is missing");
        }
        raFile.seek(PE_HEADER_OFFSET_POSITION);
        long headerPos = readUnsignedInt();
        if (headerPos <= 0 || headerPos + OPTIONAL_HEADER_OFFSET + 2 > raFile.length()) {
            throw new IOException("Not a PE file: invalid header offset");
        }
        raFile.seek(headerPos);
        if (readInt() != PE_SIGNATURE) {
            throw new IOException("Not a PE file: the PE signature is missing");
        }
        raFile.seek(headerPos + OPTIONAL_HEADER_OFFSET);
        int magic = raFile.readUnsignedByte() | (raFile.readUnsignedByte() << 8);
        if (magic != MAGIC_PE32 && magic != MAGIC_PE32_PLUS) {
            throw new IOException("Not a PE file: unknown optional header magic 0x" + Integer.toHexString(magic));
        }
        pe32Plus = magic == MAGIC_PE32_PLUS;
        return (int)headerPos;
    }

    /**
     * Whether the file has a PE32+ (64-bit) optional header.
     */
    protected boolean isPe32Plus() {
        return pe32Plus;
    }

    protected RandomAccessFile getRaFile() {
        return raFile;
    }

    protected int readInt() throws IOException {
        byte[] bytes = readBytes(4);
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8) | ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
    }

    protected long readUnsignedInt() throws IOException {
        return readInt() & 0xffffffffL;
    }

    /**
     * Reads exactly the given number of bytes.
     */
    protected byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[count];
        int offset = 0;
        while (offset < count) {
            int read = raFile.read(bytes, offset, count - offset);
            if (read < 0) {
                throw new EOFException();
            }
            offset += read;
        }
        return bytes;
    }

    protected void writeInt(int value) throws IOException {
        raFile.write(new byte[]{(byte)value, (byte)(value >> 8), (byte)(value >> 16), (byte)(value >> 24)});
    }

    protected void writeUnsignedInt(long value) throws IOException {
        writeInt((int)(value & 0xffffffffL));
    }
}
