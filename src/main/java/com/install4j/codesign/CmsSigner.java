/*
 * Builds Authenticode-style CMS SignedData over a hash of caller-supplied bytes, and can also sign
 * catalog content. Callers feed bytes into the shared MessageDigest with updateDigest or
 * updateDigestRange, then call computeSignature, which takes the hash and hands it to signData.
 * signData wraps the hash in an IndirectDataContent, signs it through generateSignedData, and
 * optionally adds a timestamp counter-signature fetched over HTTP. The DER result then passes
 * through SignedDataUtil.updateDigest. Signing holds SigningKey.SIGNING_LOCK and an open key
 * session for its whole duration.
 */
package com.install4j.codesign;

import com.install4j.api.context.UserCanceledException;
import com.install4j.launcher.BuildLogger;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningMessages;
import com.install4j.signing.TimestampClient;
import com.install4j.log.compile.BundleException;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CmsSigner {
    /**
     * Identifiers used as they stand. commercialSigning picks one of the two purpose OIDs, and
     * spcOpusInfoOid tags both the description attribute and the empty one.
     */
    private static final ASN1ObjectIdentifier statementTypeOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.11");
    private static final ASN1ObjectIdentifier individualPurposeOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.21");
    private static final ASN1ObjectIdentifier commercialPurposeOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.22");
    private static final ASN1ObjectIdentifier timestampRequestOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.3.2.1");
    private static final ASN1ObjectIdentifier spcOpusInfoOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.12");

    private SigningKey certificateSource;
    private DigestAlgorithm digestType;
    private boolean commercialSigning;
    private BuildLogger logger;
    private final boolean allowSelfSigned;
    private final TimestampClient timestampService;

    /**
     * Running digest of the bytes fed so far. computeSignature consumes it with digest(), which
     * also resets it, so a second file can be hashed on the same instance after the first is
     * signed.
     */
    private MessageDigest messageDigest;

    public CmsSigner(SigningKey certificateSource, DigestAlgorithm digestType, boolean commercialSigning, @Nullable TimestampClient timestampService, @NotNull BuildLogger logger, boolean allowSelfSigned) throws SigningException {
        this.certificateSource = certificateSource;
        this.digestType = digestType;
        this.timestampService = timestampService;
        this.commercialSigning = commercialSigning;
        this.logger = logger;
        this.allowSelfSigned = allowSelfSigned;

        // An algorithm name that the JCA does not know fails here, at construction, as a
        // SigningException rather than at signing time.
        try {
            this.messageDigest = MessageDigest.getInstance(digestType.getAlgorithmName());
        } catch (NoSuchAlgorithmException e) {
            throw new SigningException(e);
        }
    }

    /**
     * msi selects the MSI file type, otherwise PE. The hash covers whatever was fed since the last
     * signature, and a non-null description becomes the opus-info attribute.
     */
    public byte[] computeSignature(boolean msi, @Nullable String description) throws SigningException, BundleException {
        return signData(messageDigest.digest(), msi ? IndirectDataContent.FileType.MSI : IndirectDataContent.FileType.PE, description);
    }

    public byte[] signData(byte[] dataHash, IndirectDataContent.FileType type, @Nullable String description) throws SigningException, BundleException {
        try {
            // Wraps the raw hash, the digest algorithm's OID and the file type into the content
            // that gets signed.
            IndirectDataContent signedData = new IndirectDataContent(dataHash, digestType.getOid(), type);
            final CMSTypedData data;
            final Attribute additionalAttribute;
            // APPX content always gets the empty opus-info attribute and ignores description.
            // Other types get a description attribute only when description is non-null, and no
            // extra attribute otherwise.
            if (type == IndirectDataContent.FileType.APPX) {
                // As for PE files, the digest covers the IndirectDataContent without its SEQUENCE
                // header.
                data = signedData;
                additionalAttribute = appxAttribute();
            } else {
                data = signedData;
                additionalAttribute = (description != null) ? spcOpusInfoAttribute(description) : null;
            }
            // The counter-signature is added after signing because it is requested over the
            // finished signature value.
            CMSSignedData cmsSignedData = generateSignedData(data, additionalAttribute);
            cmsSignedData = addCounterSignature(cmsSignedData);
            return SignedDataUtil.updateDigest(cmsSignedData.getEncoded(ASN1Encoding.DER));
        } catch (BundleException bundleError) {
            throw bundleError;
        } catch (Exception modifiedBoundaryException) {
            throw new SigningException(modifiedBoundaryException);
        }
    }

    /**
     * Opus-info attribute whose value is an empty SEQUENCE, carrying no description.
     */
    private static Attribute appxAttribute() {
        return new Attribute(spcOpusInfoOid, new DERSet(new DERSequence()));
    }

    /**
     * Nests the description as a BMPString under an implicit [0] tag, inside an explicit [0] tag,
     * inside a SEQUENCE and a SET, so the text is stored as UTF-16 code units.
     */
    private static Attribute spcOpusInfoAttribute(String description) {
        return new Attribute(spcOpusInfoOid, new DERSet(new DERSequence(new DERTaggedObject(0, new DERTaggedObject(false, 0, new DERBMPString(description))))));
    }

    public byte[] createCtl(byte[] ctlData) throws SigningException, BundleException {
        ASN1ObjectIdentifier ctlDataIdentifier = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.10.1");
        try {
            // Catalog content is signed with the empty opus-info attribute and no timestamp, then
            // embedded as a structure by SignedDataUtil.updateDigest.
            CMSSignedData cmsSignedData = generateSignedData(new CMSProcessableByteArray(ctlDataIdentifier, ctlData), appxAttribute());
            return SignedDataUtil.updateDigest(cmsSignedData.getEncoded(ASN1Encoding.DER));
        } catch (BundleException bundleError) {
            throw bundleError;
        } catch (Exception modifiedBoundaryException) {
            throw new SigningException(modifiedBoundaryException);
        }
    }

    /**
     * The lock is taken before the try so the finally releases it only once it is held. The key
     * session closes before the lock is released, and a failing openSession still reaches the
     * finally.
     */
    private CMSSignedData generateSignedData(CMSTypedData data, @Nullable Attribute additionalAttribute) throws Exception {
        SigningKey.SIGNING_LOCK.lock();
        try (SigningKey.Session ignored = certificateSource.openSession(logger)) {

            // An empty certificate list aborts. A single certificate passes only if
            // allowSelfSigned is set or its issuer equals its subject, and two or more
            // certificates are not checked.
            if (certificateSource.getCertificates().isEmpty()) {
                throw new BundleException(SigningMessages.message("win.signature.generator.no.certificates", "{0,comment:certificate identifier} contains no certificates.", certificateSource.describeIdentifier()));
            } else if (certificateSource.getCertificates().size() == 1) {
                X509Certificate certificate = certificateSource.getCertificates().getFirst();
                if (!allowSelfSigned && !Objects.equals(certificate.getIssuerX500Principal(), certificate.getSubjectX500Principal())) {
                    throw certificateSource.createIncompleteChainException();
                }
            }

            // The first certificate signs, so the source must list it before any chain
            // certificates; all certificates are embedded in the output.
            X509Certificate signCert = certificateSource.getCertificates().getFirst();

            JcaCertStore certificateStore = new JcaCertStore(certificateSource.getCertificates());

            ASN1EncodableVector purposeAttributes = new ASN1EncodableVector();
            // The statement-type attribute carries exactly one purpose OID, commercial or
            // individual, depending on commercialSigning.
            purposeAttributes.add(new Attribute(statementTypeOid, new DERSet(new DERSequence(commercialSigning ? commercialPurposeOid : individualPurposeOid))));

            if (additionalAttribute != null) {
                purposeAttributes.add(additionalAttribute);
            }

            // Drops the signing-time and algorithm-protection attributes from the standard set,
            // keeping the remaining standard attributes next to the purpose attributes.
            DefaultSignedAttributeTableGenerator signedAttributesGenerator = new DefaultSignedAttributeTableGenerator(new AttributeTable(purposeAttributes)) {
                @Override
                @SuppressWarnings("unchecked")
                protected Hashtable createStandardAttributeTable(Map parameters) {
                    final Hashtable hashtable = super.createStandardAttributeTable(parameters);
                    hashtable.remove(CMSAttributes.signingTime);
                    hashtable.remove(CMSAttributes.cmsAlgorithmProtect);
                    return hashtable;
                }
            };

            // Digest calculators come from the provider registered as "BC". If none is registered,
            // this build throws and the caller wraps the exception.
            JcaSignerInfoGeneratorBuilder contentSignerBuilder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build());
            contentSignerBuilder.setSignedAttributeGenerator(signedAttributesGenerator);

            PrivateKey privateKey = certificateSource.getPrivateKey();
            // The signature algorithm depends on both the digest type and the key, and signing
            // runs through the key source's own provider.
            ContentSigner signer = new JcaContentSignerBuilder(digestType.signatureAlgorithmFor(privateKey)).setProvider(certificateSource.getProvider()).build(privateKey);

            CMSSignedDataGenerator signedDataGenerator = new CMSSignedDataGenerator();
            signedDataGenerator.addSignerInfoGenerator(contentSignerBuilder.build(signer, signCert));
            signedDataGenerator.addCertificates(certificateStore);
            // Passing true encapsulates the content, so the IndirectDataContent or catalog bytes
            // travel inside the SignedData.
            return signedDataGenerator.generate(data, true);
        } finally {
            SigningKey.SIGNING_LOCK.unlock();
        }
    }


    /**
     * Returns the input unchanged in three cases: no service or URL list is set, there is not
     * exactly one signer, or the timestamp response holds a signer count other than one.
     */
    private CMSSignedData addCounterSignature(CMSSignedData signedData) throws BundleException {
        if (timestampService != null && timestampService.getServerUrls() != null) {
            Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
            if (signers.size() == 1) {
                SignerInformation signerInfo = signers.iterator().next();
                try {
                    // The client calls the lambda with a URL and returns the raw response. The
                    // request covers only this signer's signature value.
                    byte[] timeStampResponse = timestampService.requestTimestamp(logger, (url) -> requestTimestamp(signerInfo.getSignature(), url));

                    CMSSignedData tsResp = new CMSSignedData(timeStampResponse);
                    if (tsResp.getSignerInfos().getSigners().size() == 1) {
                        SignerInformation tsSignerInfo = tsResp.getSignerInfos().getSigners().iterator().next();
                        AttributeTable unsignedAttributes = signerInfo.getUnsignedAttributes();
                        if (unsignedAttributes == null) {
                            unsignedAttributes = new AttributeTable(new Hashtable());
                        }
                        // The timestamp SignerInfo goes in as an unsigned counter-signature
                        // attribute, leaving the signed attributes and the signature value
                        // untouched.
                        SignerInformation counterSignedInfo = SignerInformation.replaceUnsignedAttributes(signerInfo, unsignedAttributes.add(PKCSObjectIdentifiers.pkcs_9_at_counterSignature, tsSignerInfo.toASN1Structure()));
                        signedData = CMSSignedData.replaceSigners(signedData, new SignerInformationStore(Collections.singleton(counterSignedInfo)));

                        // The certificate list becomes the existing certificates followed by the
                        // timestamp certificates in reversed order. The selector lambda ignores
                        // its argument and returns this full list.
                        ArrayList<X509CertificateHolder> certificates = new ArrayList<X509CertificateHolder>(signedData.getCertificates().getMatches(null));
                        ArrayList<X509CertificateHolder> tsCerts = new ArrayList<X509CertificateHolder>(tsResp.getCertificates().getMatches(null));
                        Collections.reverse(tsCerts);
                        certificates.addAll(tsCerts);

                        signedData = CMSSignedData.replaceCertificatesAndCRLs(signedData, (selector) -> certificates, null, null);
                    }
                } catch (BundleException bundleError) {
                    throw bundleError;
                } catch (Throwable throwable) {
                    throw new BundleException(SigningMessages.message("win.signature.generator.counter.signing.error", "error during counter signing: {0,comment:throwable}", throwable), throwable);
                }
            }
        }
        return signedData;
    }

    private static String timestampHelp(String urlString) {
        return SigningMessages.buildText("win.signature.generator.timestamp.url.help", "You can set a different timestamp signing service by setting the VM parameter -Dinstall4j.timestampUrl=http://... in bin/install4j.vmoptions\n" +
                "or by setting the compiler variable sys.ext.timestampUrl in your project. Multiple URLs can be separated by semicolons and will be tried in sequence.\n" +
                "The current URL is \"{0,comment:current timestamp URL}\".").format(urlString);
    }

    /**
     * Builds a DER SEQUENCE of timestampRequestOid and a nested SEQUENCE holding the data content
     * type and the signature as an explicit [0] OCTET STRING.
     */
    private byte[] requestTimestamp(byte[] signature, String urlString) throws IOException, BundleException {
        // Authenticode timestamp request, sent base64-encoded
        var requestContent = new DERSequence(new ASN1Encodable[]{
                timestampRequestOid,
                new DERSequence(new ASN1Encodable[]{
                        PKCSObjectIdentifiers.data,
                        new DERTaggedObject(0, new DEROctetString(signature))
                })
        });
        // The body is the base64 text of that DER encoding, sent as UTF-8 bytes.
        byte[] request = Base64.encode(requestContent.getEncoded(ASN1Encoding.DER)).getBytes(StandardCharsets.UTF_8);
        try (Downloader downloader = new Downloader(timestampService.getRetryDelay(), null)) {
            try {
                downloader.connect(urlString, connection -> {
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setRequestProperty("Accept", "application/octet-stream");
                    connection.setRequestProperty("User-Agent", "Transport");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setDoOutput(request);
                });
            } catch (IOException ioException) {
                throw new IOException(ioException.getMessage() + "\n" + timestampHelp(timestampService.getServerUrls()), ioException);
            } catch (UserCanceledException userCanceledException) {
                throw new BundleException(true);
            }
            // The response body is read as base64 text and decoded into the DER bytes that
            // addCounterSignature parses. The Downloader is then closed by try-with-resources.
            return Base64.decode(TimestampClient.fetchResponse(downloader).toString());
        }
    }

    /**
     * Bytes must arrive in file order, because the digest covers their concatenation.
     */
    public void updateDigest(byte[] bytes) {
        messageDigest.update(bytes);
    }

    public void updateDigestRange(byte[] bytes, int offset, int length) {
        messageDigest.update(bytes, offset, length);
    }

    /**
     * Returns the live digest itself, so updates made through it count toward the next signature.
     */
    public MessageDigest getMessageDigest() {
        return messageDigest;
    }

}
