/*
 * Produces a signed certificate trust list. buildSignatureData assembles a DER sequence holding
 * the catalog-list content type, 16 random bytes, the current UTC time, a member algorithm
 * identifier and an empty sequence. It wraps that sequence with CtlEncoder.encodeContent, and
 * CmsSigner.createCtl signs the result. The signer is configured once in the constructor and
 * reused for each createSignature call. Every call builds fresh content, so two signatures from
 * the same builder differ in their random bytes and time.
 */
package com.install4j.msix;

import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.codesign.CmsSigner;
import com.install4j.signing.cms.CtlEncoder;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class MsixSignatureBuilder {
    // szOID_CATALOG_LIST
    private static final ASN1ObjectIdentifier codeSignOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.12.1.1");

    // szOID_CATALOG_LIST_MEMBER2
    private static final ASN1ObjectIdentifier algorithmOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.12.1.3");

    private final CmsSigner signer;

    public MsixSignatureBuilder(SigningKey settings, DigestAlgorithm digestAlgorithm, boolean useProxy, BuildLogger logger, boolean saveSignedData) throws SigningException {
        signer = new CmsSigner(settings, digestAlgorithm, useProxy, null, logger, saveSignedData);
    }

    public byte[] createSignature() throws SigningException, BundleException {
        return signer.createCtl(buildSignatureData());
    }

    private static byte[] buildSignatureData() throws SigningException {
        try {
            ASN1EncodableVector vector = new ASN1EncodableVector();

            ASN1EncodableVector contentTypeWrapper = new ASN1EncodableVector();
            contentTypeWrapper.add(codeSignOid);
            vector.add(new DERSequence(contentTypeWrapper));

            // New random bytes are drawn on each call, so identical settings still give distinct
            // lists.
            byte[] randomBytes = new byte[16];
            new SecureRandom().nextBytes(randomBytes);
            vector.add(new DEROctetString(randomBytes));

            // The time is taken when the content is built, not when the builder is constructed.
            vector.add(new ASN1UTCTime(new Date()));

            vector.add(new AlgorithmIdentifier(algorithmOid, DERNull.INSTANCE));

            // This empty sequence follows the algorithm identifier, so the list carries no member
            // entries.
            vector.add(new DERSequence());

            return CtlEncoder.encodeContent(new DERSequence(vector).getEncoded(ASN1Encoding.DER));
        } catch (IOException ex) {
            // DER encoding failures are rethrown as SigningException, so callers only handle
            // signing errors.
            throw new SigningException(ex);
        }
    }

}
