package com.install4j.codesign;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;

/**
 * Operations on DER-encoded CMS SignedData as Authenticode, MSIX and catalog signatures need them.
 */
class SignedDataUtil {

    private SignedDataUtil() {
    }

    /**
     * Embeds the signed content as its ASN.1 structure instead of an OCTET STRING, as Windows
     * expects it for Authenticode, MSIX and catalog content. Content that is not itself DER stays
     * as it is.
     */
    static byte[] updateDigest(byte[] signedData) throws IOException {
        ContentInfo contentInfo = ContentInfo.getInstance(ASN1Primitive.fromByteArray(signedData));
        SignedData data = SignedData.getInstance(contentInfo.getContent());
        ContentInfo encapContentInfo = data.getEncapContentInfo();
        ASN1Encodable content = encapContentInfo.getContent();
        if (content instanceof ASN1OctetString) {
            byte[] octets = ((ASN1OctetString)content).getOctets();
            ASN1Primitive structure = parse(octets);
            if (structure == null) {
                // Authenticode content is digested without its SEQUENCE header, and the octets
                // then hold only the value
                structure = parse(withSequenceHeader(octets));
            }
            if (structure == null) {
                return signedData;
            }
            SignedData reembedded = new SignedData(data.getDigestAlgorithms(), new ContentInfo(encapContentInfo.getContentType(), structure),
                    data.getCertificates(), data.getCRLs(), data.getSignerInfos());
            return new ContentInfo(contentInfo.getContentType(), reembedded).getEncoded(ASN1Encoding.DER);
        }
        return signedData;
    }

    private static ASN1Primitive parse(byte[] bytes) {
        try {
            return ASN1Primitive.fromByteArray(bytes);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] withSequenceHeader(byte[] value) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x30);
        int length = value.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int byteCount = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | byteCount);
            for (int i = byteCount - 1; i >= 0; i--) {
                out.write((length >>> (8 * i)) & 0xff);
            }
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    /**
     * The signature value of the only signer, which a timestamp covers.
     */
    static byte[] createCtl(byte[] signedData) throws CMSException {
        return getSigner(new CMSSignedData(signedData)).getSignature();
    }

    /**
     * Adds an unsigned attribute, such as a timestamp token, to the only signer.
     */
    static byte[] generateSignedData(byte[] signedData, Attribute attribute) throws CMSException, IOException {
        CMSSignedData cmsSignedData = new CMSSignedData(signedData);
        SignerInformation signer = getSigner(cmsSignedData);
        AttributeTable unsignedAttributes = signer.getUnsignedAttributes();
        if (unsignedAttributes == null) {
            unsignedAttributes = new AttributeTable(new Hashtable<>());
        }
        SignerInformation updatedSigner = SignerInformation.replaceUnsignedAttributes(signer, unsignedAttributes.add(attribute.getAttrType(), attribute.getAttrValues().getObjectAt(0)));
        return CMSSignedData.replaceSigners(cmsSignedData, new SignerInformationStore(Collections.singleton(updatedSigner))).getEncoded(ASN1Encoding.DER);
    }

    private static SignerInformation getSigner(CMSSignedData signedData) throws CMSException {
        if (signedData.getSignerInfos().size() != 1) {
            throw new CMSException("expected exactly one signer, found " + signedData.getSignerInfos().size());
        }
        return signedData.getSignerInfos().getSigners().iterator().next();
    }
}
