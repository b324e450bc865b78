/*
 * Builds the Authenticode indirect-data structure for a PE, MSI or APPX file and serves it to
 * BouncyCastle's CMS signing through CMSTypedData. The constructor does all the work, producing
 * one DER SEQUENCE of a file-type-specific data SEQUENCE followed by a DigestInfo. After that the
 * object does not change. getEncodedContent, write and getContent are all views of that single
 * stored sequence.
 */
package com.install4j.codesign;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cms.CMSTypedData;

/**
 * The Authenticode SpcIndirectDataContent: what kind of file was signed and the digest of its
 * content. Authenticode digests the content without its outer SEQUENCE tag and length, so that is
 * what write emits.
 */
public class IndirectDataContent implements CMSTypedData {

    public static final ASN1ObjectIdentifier CONTENT_TYPE_OID = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.4");
    private static final ASN1ObjectIdentifier PE_IMAGE_DATA_OID = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.15");
    private static final ASN1ObjectIdentifier SIP_INFO_OID = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.30");
    private static final byte[] MSI_SIP_GUID = {(byte)0xf1, 0x10, 0x0c, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)0xc0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46};
    private static final byte[] APPX_SIP_GUID = {0x4b, (byte)0xdf, (byte)0xc5, 0x0a, 0x07, (byte)0xce, (byte)0xe2, 0x4d, (byte)0xb7, 0x6e, 0x23, (byte)0xc8, 0x39, (byte)0xa0, (byte)0x9f, (byte)0xd1};

    /**
     * The kind of signed file: a PE executable, an MSI database or an MSIX/APPX package.
     */
    public enum FileType {
        PE,
        MSI,
        APPX
    }

    private final ASN1Sequence content;

    /**
     * The digest is stored as given, and its length is not checked against digestOid. PE gets the
     * image-data OID with a flags-and-link sequence. MSI and APPX share the SIP-info OID and
     * differ only in version and GUID.
     */
    public IndirectDataContent(byte[] digest, ASN1ObjectIdentifier digestOid, FileType fileType) {
        ASN1EncodableVector data = new ASN1EncodableVector();
        switch (fileType) {
            case PE -> {
                data.add(PE_IMAGE_DATA_OID);
                // flags: no bits set; file: SpcLink [2] SpcString [0] "<<<Obsolete>>>"
                data.add(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {
                        new DERBitString(new byte[0]),
                        new DERTaggedObject(true, 0, new DERTaggedObject(true, 2, new DERTaggedObject(false, 0, new DERBMPString("<<<Obsolete>>>"))))
                }));
            }
            case MSI -> {
                data.add(SIP_INFO_OID);
                data.add(sipInfo(1, MSI_SIP_GUID));
            }
            case APPX -> {
                data.add(SIP_INFO_OID);
                data.add(sipInfo(0x01010000, APPX_SIP_GUID));
            }
        }
        // The algorithm identifier carries an explicit DER NULL as its parameters rather than
        // leaving them out.
        DigestInfo digestInfo = new DigestInfo(new AlgorithmIdentifier(digestOid, DERNull.INSTANCE), digest);
        content = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] {new DERSequence(data), digestInfo});
    }

    /**
     * Builds a seven-element SEQUENCE: the version as an INTEGER, the 16-byte GUID as an OCTET
     * STRING, then five INTEGER zeros. For MSI that is INTEGER 1, the GUID, and 0, 0, 0, 0, 0.
     */
    private static DERSequence sipInfo(int version, byte[] guid) {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(version));
        vector.add(new DEROctetString(guid));
        for (int i = 0; i < 5; i++) {
            vector.add(new ASN1Integer(0));
        }
        return new DERSequence(vector);
    }

    /**
     * The DER encoding of the whole structure.
     */
    public byte[] getEncodedContent() throws IOException {
        return content.getEncoded(ASN1Encoding.DER);
    }

    @Override
    public ASN1ObjectIdentifier getContentType() {
        return CONTENT_TYPE_OID;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        byte[] encoded = getEncodedContent();
        // The offset skips the tag and length, and the count covers the rest. For example, a
        // 300-byte value behind header 30 82 01 2C is written from offset 4 for 300 bytes.
        out.write(encoded, headerLength(encoded), encoded.length - headerLength(encoded));
    }

    @Override
    public Object getContent() {
        return content;
    }

    /**
     * Reads the DER length byte after a one-byte tag such as 0x30. Below 0x80 it is the length
     * itself, giving a 2-byte header. Otherwise its low bits count the length bytes that follow,
     * so 0x82 gives 4.
     */
    private static int headerLength(byte[] encoded) {
        int lengthByte = encoded[1] & 0xff;
        return lengthByte < 0x80 ? 2 : 2 + (lengthByte & 0x7f);
    }

    /**
     * fromByteArray throws IOException when the bytes are not valid ASN.1.
     */
    static ASN1Primitive parse(byte[] bytes) throws IOException {
        return ASN1Primitive.fromByteArray(bytes);
    }
}
