package com.install4j.codesign.mac.blob;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * The CMS signature wrapper of a signature super-blob. The signature is set after the code
 * directories are hashed; until then the blob is empty.
 */
public class CodeSignatureBlob extends Blob {
    private final List<X509Certificate> certificateChain;
    private byte[] signature = new byte[0];

    public CodeSignatureBlob(List<X509Certificate> certificateChain) {
        super(0xfade0b01);
        this.certificateChain = certificateChain;
    }

    public List<X509Certificate> getCertificateChain() {
        return certificateChain;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * Until the signature is set, the size is estimated from the certificate chain plus room for
     * the signer info, so that the space reserved in the file can hold the final signature.
     */
    @Override
    public int getSize() {
        if (signature.length > 0) {
            return super.getSize();
        }
        int size = 8 + 2048;
        try {
            for (X509Certificate certificate : certificateChain) {
                size += certificate.getEncoded().length;
            }
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
        return size;
    }

    @Override
    protected byte[] getPayload() {
        return signature;
    }
}
