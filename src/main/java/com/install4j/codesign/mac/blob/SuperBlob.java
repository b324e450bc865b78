package com.install4j.codesign.mac.blob;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A blob holding an index of (slot, offset) pairs followed by the indexed blobs, ordered by slot.
 */
public class SuperBlob<T extends Blob> extends Blob {
    private final Map<Integer, T> blobs = new TreeMap<>();

    public SuperBlob(int magic) {
        super(magic);
    }

    public void addBlob(int slot, T blob) {
        blobs.put(slot, blob);
    }

    @Override
    public int getSize() {
        int size = 12 + 8 * blobs.size();
        for (T blob : blobs.values()) {
            size += blob.getSize();
        }
        return size;
    }

    @Override
    protected byte[] getPayload() {
        byte[] bytes = getBytes();
        return java.util.Arrays.copyOfRange(bytes, 8, bytes.length);
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // Sub-blobs are serialized first, because their sizes can change until they are written
        // (the signature is set late).
        Map<Integer, byte[]> serialized = new TreeMap<>();
        for (Map.Entry<Integer, T> entry : blobs.entrySet()) {
            serialized.put(entry.getKey(), entry.getValue().getBytes());
        }
        int length = 12 + 8 * serialized.size();
        for (byte[] bytes : serialized.values()) {
            length += bytes.length;
        }
        out.writeInt(getMagic());
        out.writeInt(length);
        out.writeInt(serialized.size());
        int offset = 12 + 8 * serialized.size();
        for (Map.Entry<Integer, byte[]> entry : serialized.entrySet()) {
            out.writeInt(entry.getKey());
            out.writeInt(offset);
            offset += entry.getValue().length;
        }
        for (byte[] bytes : serialized.values()) {
            out.write(bytes);
        }
    }
}
