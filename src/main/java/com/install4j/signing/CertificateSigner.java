package com.install4j.signing;

import com.install4j.signing.certificate.SigningProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A signing key that comes with a certificate file. The first key entry read is the signing key.
 */
public abstract class CertificateSigner extends SigningKey {

    protected final File file;
    protected final List<KeyEntry> certificates = new ArrayList<>();
    /**
     * Set for keys that are used through a callback instead of a private key.
     */
    protected SigningProvider.Signer signer;

    protected CertificateSigner(File file) {
        this.file = file;
    }

    /**
     * A private key and its certificate chain, signing certificate first.
     */
    public static class KeyEntry {
        public final String alias;
        public final PrivateKey key;
        public final List<X509Certificate> chain;

        public KeyEntry(String alias, PrivateKey key, List<X509Certificate> chain) {
            this.alias = alias;
            this.key = key;
            this.chain = chain;
        }
    }

    /**
     * The key entries read from a key store.
     */
    public static class KeyStoreContents {
        private final KeyStore keyStore;
        private final List<KeyEntry> entries;

        public KeyStoreContents(KeyStore keyStore, List<KeyEntry> entries) {
            this.keyStore = keyStore;
            this.entries = entries;
        }

        public KeyStore getKeyStore() {
            return keyStore;
        }

        public List<KeyEntry> getEntries() {
            return entries;
        }
    }

    /**
     * Uses a callback for signing with the given certificate chain.
     */
    protected void initialize(SigningProvider.Signer signer, List<X509Certificate> chain) {
        this.signer = signer;
        certificates.clear();
        PrivateKey key = signer.createKey();
        certificates.add(new KeyEntry(null, key, new ArrayList<>(chain)));
        setSigningKey(key, chain);
    }

    /**
     * True if this signer was made for the given certificate file.
     */
    public boolean matches(File certificateFile) throws IOException {
        if (certificateFile == null || file == null) {
            return certificateFile == file;
        }
        return file.getCanonicalFile().equals(certificateFile.getCanonicalFile());
    }

    @Override
    public String describeIdentifier() {
        return file == null ? "" : file.getPath();
    }

    @Override
    public synchronized PrivateKey getPrivateKey() {
        PrivateKey key = super.getPrivateKey();
        if (key == null && !certificates.isEmpty()) {
            KeyEntry entry = certificates.getFirst();
            setSigningKey(entry.key, entry.chain);
            key = entry.key;
        }
        return key;
    }

    @NotNull
    @Override
    public synchronized List<X509Certificate> getCertificates() {
        getPrivateKey();
        return super.getCertificates();
    }

    /**
     * Registers the provider with the security framework if it is not registered yet.
     */
    @Nullable
    protected static Provider resolveProvider(@Nullable Provider provider) {
        if (provider != null && Security.getProvider(provider.getName()) == null) {
            Security.addProvider(provider);
        }
        return provider;
    }

    /**
     * Reads a PKCS #12 key store. A null password is tried as the empty password. A key store that
     * needs another password throws CertificateFileException. If the given provider cannot read
     * the file at all, ProviderFallbackException is thrown so the caller can retry with the
     * default providers (null).
     */
    protected KeyStoreContents readKeyStore(InputStream in, boolean close, @Nullable Provider provider, @Nullable String password, String noKeysMessage, Predicate<String> aliasFilter) throws CertificateFileException, SigningException {
        char[] passwordChars = password == null ? new char[0] : password.toCharArray();
        try {
            KeyStore keyStore = provider != null ? KeyStore.getInstance("PKCS12", provider) : KeyStore.getInstance("PKCS12");
            byte[] data;
            try {
                data = in.readAllBytes();
            } catch (IOException e) {
                throw new CertificateFileException(SigningMessages.message("pkcs12.certificate.file.not.readable", "The certificate file could not be read."), e);
            }
            try {
                keyStore.load(new java.io.ByteArrayInputStream(data), passwordChars);
            } catch (IOException e) {
                if (e.getCause() instanceof UnrecoverableKeyException || isPasswordError(e)) {
                    // The preferred provider refuses empty passwords that other tools write, so
                    // without a password the default providers get a try
                    if (provider != null && passwordChars.length == 0) {
                        throw new Pkcs12Signer.ProviderFallbackException();
                    }
                    throw new CertificateFileException(SigningMessages.message("pkcs12.wrong.password", "The password for the certificate file is not correct."), e);
                } else if (provider != null) {
                    throw new Pkcs12Signer.ProviderFallbackException();
                } else {
                    throw new SigningException(e);
                }
            }
            List<KeyEntry> entries = new ArrayList<>();
            Enumeration<String> aliases = keyStore.aliases();
            for (String alias : Collections.list(aliases)) {
                if (!keyStore.isKeyEntry(alias) || !aliasFilter.test(alias)) {
                    continue;
                }
                Key key;
                try {
                    key = keyStore.getKey(alias, passwordChars);
                } catch (UnrecoverableKeyException e) {
                    throw new CertificateFileException(SigningMessages.message("pkcs12.wrong.password", "The password for the certificate file is not correct."), e);
                }
                if (!(key instanceof PrivateKey)) {
                    continue;
                }
                List<X509Certificate> chain = new ArrayList<>();
                Certificate[] certificateChain = keyStore.getCertificateChain(alias);
                if (certificateChain != null) {
                    for (Certificate certificate : certificateChain) {
                        if (certificate instanceof X509Certificate) {
                            chain.add((X509Certificate)certificate);
                        }
                    }
                }
                entries.add(new KeyEntry(alias, (PrivateKey)key, chain));
            }
            if (entries.isEmpty()) {
                throw new SigningException(noKeysMessage);
            }
            if (!entries.isEmpty()) {
                setSigningKey(entries.getFirst().key, entries.getFirst().chain);
            }
            return new KeyStoreContents(keyStore, entries);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            throw new SigningException(e);
        } finally {
            if (close) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean isPasswordError(IOException e) {
        String message = String.valueOf(e.getMessage()).toLowerCase();
        return message.contains("password") || message.contains("mac invalid") || message.contains("mac check");
    }
}
