/*
 * Collects, within one session handle, every certificate object and every private key object of a
 * token, and links each key to the certificate whose CKA_ID bytes equal its own. readKeys runs two
 * object searches in turn: the first decodes certificate values and records their ids in two
 * parallel lists, and the second builds one Key per private key from its key type, label and id.
 * The result is a KeyList holding all keys and all certificates, which is also stored on the
 * signing session when one is passed.
 */
package com.install4j.f.certificate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.pkcs11.jacknji11.CKA;
import org.pkcs11.jacknji11.CKK;
import org.pkcs11.jacknji11.CKO;
import org.pkcs11.jacknji11.CKRException;
import org.pkcs11.jacknji11.CryptokiE;

/**
 * Reads the private keys and certificates of a token in an open, logged-in session. A private key
 * is paired with the certificate that has the same CKA_ID.
 */
public class Pkcs11KeyReader {
    private final CryptokiE cryptoki;
    /**
     * Every FindObjects and GetAttributeValue call uses this handle; the reader neither opens nor
     * closes the session.
     */
    private final long sessionHandle;

    public Pkcs11KeyReader(CryptokiE cryptoki, long sessionHandle) {
        this.cryptoki = cryptoki;
        this.sessionHandle = sessionHandle;
    }

    /**
     * The keys read are bound to the given signing session (null for a temporary session), which
     * also remembers the list.
     */
    @NotNull
    public KeyList readKeys(@Nullable Pkcs11Token.SigningSession session) throws CertificateException, CKRException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        List<X509Certificate> certificates = new ArrayList<>();
        // This list runs parallel to certificates: entry i is the CKA_ID of certificate i, which
        // the key loop below relies on.
        List<byte[]> certificateIds = new ArrayList<>();
        for (long handle : cryptoki.FindObjects(sessionHandle, new CKA(CKA.CLASS, CKO.CERTIFICATE))) {
            byte[] value = cryptoki.GetAttributeValue(sessionHandle, handle, CKA.VALUE).getValue();
            // A certificate object without a value is skipped before either list is extended, so
            // the two lists stay aligned.
            if (value == null) {
                continue;
            }
            certificates.add((X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(value)));
            certificateIds.add(cryptoki.GetAttributeValue(sessionHandle, handle, CKA.ID).getValue());
        }

        List<Key<?>> keys = new ArrayList<>();
        for (long handle : cryptoki.FindObjects(sessionHandle, new CKA(CKA.CLASS, CKO.PRIVATE_KEY))) {
            Long keyType = cryptoki.GetAttributeValue(sessionHandle, handle, CKA.KEY_TYPE).getValueLong();
            // A missing key type, or any type other than CKK.EC, is treated as RSA.
            KeyType type = keyType != null && keyType == CKK.EC ? KeyType.EC : KeyType.RSA;
            byte[] labelBytes = cryptoki.GetAttributeValue(sessionHandle, handle, CKA.LABEL).getValue();
            // Token labels are decoded as UTF-8 and trimmed; a missing label becomes the empty
            // string, which is also what Key.toString shows.
            String label = labelBytes == null ? "" : new String(labelBytes, StandardCharsets.UTF_8).trim();
            byte[] id = cryptoki.GetAttributeValue(sessionHandle, handle, CKA.ID).getValue();
            X509Certificate certificate = null;
            // Linear search in which the first certificate with equal id bytes wins. The id !=
            // null check keeps a key without id from matching a certificate without id, since
            // Arrays.equals treats two nulls as equal.
            for (int i = 0; i < certificates.size(); i++) {
                if (id != null && Arrays.equals(id, certificateIds.get(i))) {
                    certificate = certificates.get(i);
                    break;
                }
            }
            // A key with no matching certificate is still listed, with a null certificate.
            keys.add(new Key<>(session, handle, type, label, id, certificate));
        }

        KeyList keyList = new KeyList(keys, certificates);
        // Without a session the list is only returned; with one it also replaces the session's
        // certificates field.
        if (session != null) {
            session.certificates = keyList;
        }
        return keyList;
    }

    public enum KeyType {
        RSA,
        EC
    }

    /**
     * A private key on the token, with the certificate of the same id if there is one.
     */
    public static class Key<C extends X509Certificate> {
        private final Pkcs11Token.SigningSession session;
        private final long handle;
        private final KeyType keyType;
        private final String label;
        private final byte[] id;
        private final C certificate;

        public Key(@Nullable Pkcs11Token.SigningSession session, long handle, KeyType keyType, String label, byte[] id, @Nullable C certificate) {
            this.session = session;
            this.handle = handle;
            this.keyType = keyType;
            this.label = label;
            this.id = id;
            this.certificate = certificate;
        }

        @Nullable
        public Pkcs11Token.SigningSession getSession() {
            return session;
        }

        public long getHandle() {
            return handle;
        }

        public KeyType getKeyType() {
            return keyType;
        }

        public String getLabel() {
            return label;
        }

        public byte[] getId() {
            return id;
        }

        @Nullable
        public C getCertificate() {
            return certificate;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public record KeyList(List<Key<?>> keys, List<X509Certificate> certificates) {
    }
}
