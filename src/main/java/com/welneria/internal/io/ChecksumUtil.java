package com.welneria.internal.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * MD5 and SHA-256 checksums of files, as written to md5sums and sha256sums files.
 */
public final class ChecksumUtil {
    private ChecksumUtil() {
    }

    /**
     * Reads file once and computes the requested checksums.
     */
    @NotNull
    public static Checksums calculate(@NotNull File file, boolean md5, boolean sha256) throws IOException {
        MessageDigest md5Digest = md5 ? newDigest("MD5") : null;
        MessageDigest sha256Digest = sha256 ? newDigest("SHA-256") : null;
        try (InputStream in = Files.newInputStream(file.toPath())) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                if (md5Digest != null) {
                    md5Digest.update(buffer, 0, count);
                }
                if (sha256Digest != null) {
                    sha256Digest.update(buffer, 0, count);
                }
            }
        }
        return new Checksums(md5Digest, sha256Digest);
    }

    private static MessageDigest newDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The checksums of one file, from digests that have been fed its content. A digest may still be
     * fed after this holder was made; the checksum is taken when it is first asked for.
     */
    public static class Checksums {
        private final MessageDigest md5Digest;
        private final MessageDigest sha256Digest;
        private String md5;
        private String sha256;

        public Checksums(@Nullable MessageDigest md5Digest, @Nullable MessageDigest sha256Digest) {
            this.md5Digest = md5Digest;
            this.sha256Digest = sha256Digest;
        }

        /**
         * The MD5 checksum in lower-case hex, or null if it was not computed.
         */
        @Nullable
        public synchronized String getMd5() {
            if (md5 == null && md5Digest != null) {
                md5 = HexFormat.of().formatHex(md5Digest.digest());
            }
            return md5;
        }

        /**
         * The SHA-256 checksum in lower-case hex, or null if it was not computed.
         */
        @Nullable
        public synchronized String getSha256() {
            if (sha256 == null && sha256Digest != null) {
                sha256 = HexFormat.of().formatHex(sha256Digest.digest());
            }
            return sha256;
        }
    }
}
