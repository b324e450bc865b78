/*
 * Builds a security provider that offers signature services which fail on verification and send
 * all signing through a Signer callback. Each service creates a fresh SignerSpi that hashes the
 * bytes passed to update and, on sign, wraps the digest for RSA or leaves it bare for EC before
 * calling the signer's function. Signer.createKey yields a SignerKey that carries only the
 * algorithm name, and the services accept only that key type. The usual JCA order applies:
 * initSign, then any number of updates, then sign.
 */
package com.install4j.signing.certificate;

import com.install4j.api.context.UserCanceledException;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.DigestAlgorithm;
import com.install4j.signing.SigningException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.Collections;

/**
 * A security provider whose signatures are made by a callback, for keys that never leave their
 * device or an external command. The data is digested here and only the digest is passed on.
 */
public class SigningProvider extends Provider {

    /**
     * Each prefix yields one signature service, so three are registered per provider.
     */
    private static final String[] DIGEST_PREFIXES = {"MD5", "SHA1", "SHA256"};

    public SigningProvider(Signer signer, String name, String info) {
        super(name, "1.0", info);
        for (String prefix : DIGEST_PREFIXES) {
            // The enum constant for SHA-256 is named SHA2, so the prefix is mapped before valueOf,
            // which would otherwise throw.
            DigestAlgorithm digestAlgorithm = DigestAlgorithm.valueOf(prefix.equals("SHA256") ? "SHA2" : prefix);
            // For an "EC" signer the names become e.g. "SHA256withECDSA"; any other algorithm gets
            // RSA names such as "SHA1withRSA".
            String signatureName = prefix + "with" + ("EC".equals(signer.getAlgorithm()) ? "ECDSA" : "RSA");
            putService(new Service(this, "Signature", signatureName, SignerSpi.class.getName(), Collections.emptyList(), Collections.emptyMap()) {
                @Override
                public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
                    // Every Signature instance gets its own SignerSpi and therefore its own
                    // MessageDigest, so concurrent signatures do not share digest state.
                    return new SignerSpi(signer, digestAlgorithm);
                }

                @Override
                public boolean supportsParameter(Object parameter) {
                    // Restricting keys to SignerKey makes the framework choose this provider only
                    // for keys created by Signer.createKey, or when no key is given yet.
                    return parameter == null || parameter instanceof SignerKey;
                }
            });
        }
    }

    /**
     * Signs a digest. For RSA keys the digest comes DER-encoded as DigestInfo and digestInfo is
     * true; for EC keys it comes bare.
     */
    public interface SignFunction {
        byte[] sign(DigestAlgorithm digestAlgorithm, byte[] bytes, boolean digestInfo) throws CertificateFileException, SigningException, UserCanceledException, IOException;
    }

    /**
     * The key algorithm ("RSA" or "EC") and the callback that signs.
     */
    public static class Signer {
        private final String algorithm;
        private final SignFunction function;

        public Signer(String algorithm, SignFunction function) {
            this.algorithm = algorithm;
            this.function = function;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public SignFunction getFunction() {
            return function;
        }

        /**
         * A stand-in for the private key that the callback uses.
         */
        public PrivateKey createKey() {
            // The key has no material and only names the algorithm, which lets a certificate chain
            // be paired with the callback.
            return new SignerKey(algorithm);
        }
    }

    /**
     * A private key without key material: signing goes through the callback.
     */
    public static class SignerKey implements PrivateKey {
        private final String algorithm;

        public SignerKey(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public String getAlgorithm() {
            return algorithm;
        }

        @Override
        public String getFormat() {
            // Returns null because there is no encoded form for a key without material.
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    public static class SignerSpi extends SignatureSpi {
        private final Signer signer;
        private final DigestAlgorithm digestAlgorithm;
        private final MessageDigest messageDigest;

        public SignerSpi(Signer signer, DigestAlgorithm digestAlgorithm) throws NoSuchAlgorithmException {
            this.signer = signer;
            this.digestAlgorithm = digestAlgorithm;
            // Maps names to the standard MessageDigest names, for example "SHA256" becomes
            // "SHA-256"; an unknown name throws NoSuchAlgorithmException when the service is
            // instantiated.
            this.messageDigest = MessageDigest.getInstance(digestAlgorithm.getAlgorithmName().replace("SHA1", "SHA-1").replace("SHA256", "SHA-256"));
        }

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            // Only signing is supported; initVerify fails at once.
            throw new InvalidKeyException("verification is not supported");
        }

        @Override
        protected void engineInitSign(PrivateKey privateKey) {
            // Resetting discards bytes left from an earlier, unfinished use of the same instance.
            messageDigest.reset();
        }

        @Override
        protected void engineUpdate(byte b) {
            messageDigest.update(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) {
            messageDigest.update(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            // digest() also resets the digest, so the instance can sign again after another
            // initSign.
            byte[] digest = messageDigest.digest();
            try {
                if ("EC".equals(signer.getAlgorithm())) {
                    // EC signing takes the raw digest, so digestInfo is false.
                    return signer.getFunction().sign(digestAlgorithm, digest, false);
                } else {
                    // RSA signing wraps the digest in a DER DigestInfo first and flags this with
                    // true.
                    return signer.getFunction().sign(digestAlgorithm, digestAlgorithm.encodeDigestInfo(digest), true);
                }
            } catch (Exception e) {
                // Any failure from the callback, including a user cancel, surfaces as a
                // SignatureException with the original as its cause.
                throw new SignatureException(e.getMessage(), e);
            }
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            throw new SignatureException("verification is not supported");
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
            // No parameters are supported; each set or get throws with the parameter name.
            throw new InvalidParameterException(param);
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) throws InvalidParameterException {
            throw new InvalidParameterException(param);
        }
    }
}
