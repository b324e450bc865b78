package com.welneria.internal.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

/**
 * Passes everything on to the wrapped stream and feeds it into a message digest.
 */
public class DigestingOutputStream extends FilterOutputStream {
    private final MessageDigest digest;

    public DigestingOutputStream(@NotNull OutputStream out, @NotNull MessageDigest digest) {
        super(out);
        this.digest = digest;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        digest.update((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        digest.update(b, off, len);
    }

    /**
     * Completes the digest of everything written so far and resets it.
     */
    public byte[] digest() {
        return digest.digest();
    }
}
