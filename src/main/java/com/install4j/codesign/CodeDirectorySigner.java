/*
 * Holds a macOS signing identity and a signature algorithm fixed in the constructor. It turns
 * serialized code directory bytes into a DER-encoded CMS signature that does not carry those
 * bytes. sign builds a content signer from the identity's private key, can add two signed
 * attributes with code directory hashes, and stores the identity's certificate chain.
 * getCertificateChain and getTeamId pass the identity's values straight through.
 */
package com.install4j.codesign;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.install4j.compiler.macos.BuildContext;
import com.install4j.signing.SigningException;
import com.install4j.signing.mac.MacSigningIdentity;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the detached CMS signature over a code directory with the key of a macOS signing
 * identity.
 */
public class CodeDirectorySigner {
    /**
     * Object identifiers of the two signed attributes added in sign.
     */
    private static final ASN1ObjectIdentifier CD_HASHES_PLIST = new ASN1ObjectIdentifier("1.2.840.113635.100.9.1");
    private static final ASN1ObjectIdentifier CD_HASHES = new ASN1ObjectIdentifier("1.2.840.113635.100.9.2");

    private final MacSigningIdentity signature;
    private final String digestAlgorithm;

    public CodeDirectorySigner(MacSigningIdentity signature, HashKind primaryHashKind, SigningOptions options, @Nullable String bundleId, BuildContext context) {
        this.signature = signature;
        // An explicit digest algorithm from the options wins. Otherwise the hyphens are removed
        // from the primary hash kind's name, so "SHA-256" becomes "SHA256".
        this.digestAlgorithm = options.getDigestAlgorithm() != null ? options.getDigestAlgorithm() : primaryHashKind.getDigestAlgorithm().replace("-", "");
    }

    public List<X509Certificate> getCertificateChain() {
        return signature.getCertificates();
    }

    @Nullable
    public String getTeamId() {
        return signature.getTeamId();
    }

    /**
     * Signs the serialized code directory. With per-hash-kind digests, the code directory
     * hashes are added as signed attributes (as a plist with truncated hashes and as full hashes).
     */
    public byte[] sign(byte[] data, @Nullable Map<HashKind, byte[]> digests) throws SigningException {
        try {
            String keyAlgorithm = signature.getPrivateKey().getAlgorithm();
            // The JCA name is the digest, then "with", then the key algorithm, with EC mapped to
            // ECDSA. An EC key with SHA256 gives "SHA256withECDSA".
            ContentSigner contentSigner = new JcaContentSignerBuilder(digestAlgorithm + "with" + (keyAlgorithm.equals("EC") ? "ECDSA" : keyAlgorithm))
                    .setProvider(signature.getProvider()).build(signature.getPrivateKey());
            ASN1EncodableVector attributes = new ASN1EncodableVector();
            // Without digests, no code directory hash attributes are added.
            if (digests != null) {
                NSArray cdHashes = new NSArray(digests.size());
                ASN1EncodableVector hashValues = new ASN1EncodableVector();
                int i = 0;
                for (Map.Entry<HashKind, byte[]> entry : digests.entrySet()) {
                    // The plist lists each digest cut to 20 bytes, in the map's iteration order.
                    cdHashes.setValue(i++, new NSData(CodeSigner.truncateDigest(entry.getValue())));
                    ASN1EncodableVector hashValue = new ASN1EncodableVector();
                    // The second attribute pairs each hash kind's algorithm identifier with its
                    // full digest.
                    hashValue.add(new DefaultDigestAlgorithmIdentifierFinder().find(entry.getKey().getDigestAlgorithm()).getAlgorithm());
                    hashValue.add(new DEROctetString(entry.getValue()));
                    hashValues.add(new DERSequence(hashValue));
                }
                NSDictionary plist = new NSDictionary();
                plist.put("cdhashes", cdHashes);
                attributes.add(new Attribute(CD_HASHES_PLIST, new DERSet(new DEROctetString(plist.toXMLPropertyList().getBytes(StandardCharsets.UTF_8)))));
                attributes.add(new Attribute(CD_HASHES, new DERSet(hashValues)));
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            // The signer info names the identity's own certificate. The attribute table carries
            // the hash attributes built above.
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
                    .build(contentSigner, signature.getCertificate()));
            // The whole chain from the identity is stored in the signed data.
            generator.addCertificates(new JcaCertStore(getCertificateChain()));
            // Passing false leaves the data out of the result. The signature is therefore
            // detached, and the code directory bytes have to be supplied separately when it is
            // verified.
            return generator.generate(new CMSProcessableByteArray(data), false).getEncoded();
        } catch (Exception e) {
            // Any failure, whether from an unknown algorithm, the key or the encoding, surfaces as
            // a SigningException.
            throw new SigningException(e);
        }
    }
}
