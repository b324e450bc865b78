/*
 * Maps the three supported digests to what signing code needs from each: the display name used in
 * configuration and messages, the JCA digest name, a signature-algorithm prefix, the ASN.1 object
 * identifier and the digest size in bytes. Configured names are turned into constants through
 * parseList or fromName. A constant then names a signature algorithm for a given private key, or
 * wraps and unwraps a raw digest as a DER DigestInfo.
 */
package com.install4j.signing;

import java.io.IOException;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.jetbrains.annotations.NotNull;

public enum DigestAlgorithm {
    MD5("MD5", PKCSObjectIdentifiers.md5, "MD5", "MD5with", 128),
    SHA1("SHA-1", X509ObjectIdentifiers.id_SHA1, "SHA1", "SHA1with", 160),
    SHA2("SHA-2",  NISTObjectIdentifiers.id_sha256, "SHA256", "SHA256with", 256);

    private final String displayName;
    private final String algorithmName;
    private final String signaturePrefix;
    private final int digestLength;
    private final ASN1ObjectIdentifier oid;

    static {
        // makes sure the security provider is set up before any digest is used
        SigningKey.DEFAULT_PROVIDER.getName();
    }

    DigestAlgorithm(String displayName, ASN1ObjectIdentifier oid, String algorithmName, String signaturePrefix, int bits) {
        this.displayName = displayName;
        this.oid = oid;
        this.algorithmName = algorithmName;
        this.signaturePrefix = signaturePrefix;
        // Stored in bytes: 128 bits gives 16, 160 gives 20 and 256 gives 32.
        digestLength = bits / 8;
    }

    public int getDigestLength() {
        return digestLength;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    /**
     * Appends ECDSA only when the key algorithm is exactly "EC", and RSA for any other key; SHA2
     * gives "SHA256withRSA" for an RSA key and "SHA256withECDSA" for an EC key.
     */
    public String signatureAlgorithmFor(PrivateKey privateKey) {
        String digestName = signaturePrefix;
        if ("EC".equals(privateKey.getAlgorithm())) {
            digestName += "ECDSA";
        } else {
            digestName += "RSA";
        }
        return digestName;
    }

    public ASN1ObjectIdentifier getOid() {
        return oid;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Pairs this constant's oid with explicit NULL parameters before DER encoding; the length of
     * the digest bytes is not compared with getDigestLength.
     */
    public byte[] encodeDigestInfo(byte[] digest) throws IOException {
        return new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), digest).getEncoded(ASN1Encoding.DER);
    }

    @NotNull
    public byte[] decodeDigestInfo(byte[] data) throws IOException {
        return DigestInfo.getInstance(ASN1Primitive.fromByteArray(data)).getDigest();
    }

    @NotNull
    public static List<DigestAlgorithm> parseList(String digestAlgorithms) {
        return Arrays.stream(digestAlgorithms.split(",")).map(DigestAlgorithm::fromName).collect(Collectors.toList());
    }

    /**
     * Matching is by display name, exact and case-sensitive, so "SHA-2" works but "SHA2" or
     * "sha-2" throw. The list of known names is built during the same scan and is used only in the
     * exception, where it reads "MD5, SHA-1, SHA-2".
     */
    public static DigestAlgorithm fromName(String algorithm) {

        StringBuilder stringBuilder = new StringBuilder();
        for (DigestAlgorithm digestAlgorithm : DigestAlgorithm.values()) {
            if (digestAlgorithm.getDisplayName().equals(algorithm)) {
                return digestAlgorithm;
            }
            if (!stringBuilder.isEmpty()) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(digestAlgorithm.getDisplayName());
        }
        throw new IllegalArgumentException(SigningMessages.message("digest.algorithm.unknown", "Unknown digest algorithm: {0,comment:configured algorithm}. Known algorithms are {1,comment:list of known algorithms}.", algorithm, stringBuilder));
    }
}
