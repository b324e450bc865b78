package com.install4j.archive.rpm;

import com.install4j.archive.rpm.tags.HeaderTag;
import com.install4j.archive.rpm.tags.IntTag;
import com.install4j.archive.rpm.tags.StringTag;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The signature header that follows the lead: sizes and digests of the main header and the
 * payload. It is padded to a multiple of 8 bytes.
 */
class RpmSignature extends RpmTable {
    private static final int HEADER_SIGNATURES_TAG = 62;
    private static final int SIZE_TAG = 1000;
    private static final int MD5_TAG = 1004;
    private static final int PAYLOAD_SIZE_TAG = 1007;

    /**
     * @param size the size of the main header and the compressed payload
     * @param payloadSize the size of the uncompressed payload
     * @param md5Digest the MD5 digest of the main header and the compressed payload
     * @param sha1Digest the SHA-1 digest of the main header
     * @param sha256Digest the SHA-256 digest of the main header
     */
    public RpmSignature(int size, int payloadSize, byte[] md5Digest, byte[] sha1Digest, byte[] sha256Digest) {
        addTag(new IntTag(SIZE_TAG, size));
        addTag(new HeaderTag(MD5_TAG, md5Digest));
        addTag(new IntTag(PAYLOAD_SIZE_TAG, payloadSize));
        addTag(new StringTag(RpmHeader.SHA1_HEADER_TAG, RpmHeader.toHex(sha1Digest)));
        addTag(new StringTag(RpmHeader.SHA256_HEADER_TAG, RpmHeader.toHex(sha256Digest)));
    }

    @Override
    protected void layOutDataStore() {
        super.layOutDataStore();
        addRegionTag(HEADER_SIGNATURES_TAG);
    }

    public void write(DataOutputStream out) throws IOException {
        writeTo(out);
        int size = getSize();
        int padding = (8 - size % 8) % 8;
        out.write(new byte[padding]);
        out.flush();
    }
}
