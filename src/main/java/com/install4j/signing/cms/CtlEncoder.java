package com.install4j.signing.cms;

import java.io.IOException;
import java.util.Arrays;

/**
 * Encodes the content of a certificate trust list for signing. Authenticode digests the content
 * without its SEQUENCE header, so only the value octets are signed; the header is put back when
 * the content is embedded in the signed data.
 */
public class CtlEncoder {

    private CtlEncoder() {
    }

    public static byte[] encodeContent(byte[] derSequence) throws IOException {
        if (derSequence.length < 2 || derSequence[0] != 0x30) {
            throw new IOException("content is not a DER sequence");
        }
        int lengthByte = derSequence[1] & 0xff;
        int headerLength = 2;
        if (lengthByte >= 0x80) {
            headerLength += lengthByte & 0x7f;
        }
        if (headerLength > derSequence.length) {
            throw new IOException("truncated DER sequence");
        }
        return Arrays.copyOfRange(derSequence, headerLength, derSequence.length);
    }
}
