package com.install4j.codesign.mac.blob;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A code signing blob: a big-endian magic number, the total length and the payload.
 */
public abstract class Blob {
    private final int magic;

    protected Blob(int magic) {
        this.magic = magic;
    }

    public int getMagic() {
        return magic;
    }

    protected abstract byte[] getPayload();

    public int getSize() {
        return 8 + getPayload().length;
    }

    public void write(DataOutputStream out) throws IOException {
        byte[] payload = getPayload();
        out.writeInt(magic);
        out.writeInt(8 + payload.length);
        out.write(payload);
    }

    /**
     * The whole blob with magic and length, as it is hashed into a special slot.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bos));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }
}
