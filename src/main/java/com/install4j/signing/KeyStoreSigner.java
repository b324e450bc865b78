/*
 * Base for signers that take their key and certificate chain from a java.security.KeyStore. The
 * position in the store is described by storeLocation and narrowed to an alias, which resolveAlias
 * works out once and then caches. loadSigningKey reads the private key and chain under that alias
 * and passes both to setSigningKey. selectCertificate switches to another listed entry, replacing
 * the alias and the location together before reloading.
 */
package com.install4j.signing;

import com.install4j.config.jre.CertificateSource;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class KeyStoreSigner extends SigningKey {

    /**
     * createProvider returns this value unchanged.
     */
    @NotNull
    protected Provider provider = DEFAULT_PROVIDER;
    protected KeyStore keyStore;
    @NotNull
    protected KeyStoreLocation storeLocation;
    protected String alias;

    public KeyStoreSigner(@NotNull KeyStoreLocation storeLocation) {
        this.storeLocation = storeLocation;
    }

    @Override
    @NotNull
    public Provider createProvider() {
        return provider;
    }

    protected synchronized void loadSigningKey(KeyStore keyStore) throws SigningException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        String alias = resolveAlias(keyStore);
        // The key is requested with a null password. Each chain element is cast to
        // X509Certificate, so a non-X.509 entry raises ClassCastException.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
        List<X509Certificate> certificateChain = new ArrayList<>();
        Certificate[] chain = keyStore.getCertificateChain(alias);
        for (Certificate certificate : chain) {
            certificateChain.add((X509Certificate) certificate);
        }
        setSigningKey(privateKey, certificateChain);
    }

    public synchronized void selectCertificate(@NotNull CertificateEntry certificate) throws UnrecoverableKeyException, SigningException, NoSuchAlgorithmException, KeyStoreException {
        // The alias is set before loadSigningKey runs, so resolveAlias returns it directly instead
        // of searching. storeLocation is replaced as well, so isCompatible reflects the chosen
        // entry.
        alias = certificate.getAlias();
        storeLocation = new KeyStoreLocation(certificate.getIdentifier(), certificate.getSubject());
        loadSigningKey(keyStore);
    }

    protected boolean isCompatible(@NotNull KeyStoreConfig keyStoreConfig) {
        return keyStoreConfig.matches(storeLocation);
    }

    /**
     * A subclass returns true to let a STORE-sourced location fall back to the first alias in the
     * key store.
     */
    protected boolean allowsMissingAlias() {
        return false;
    }

    /**
     * Does work only while alias is null; once set, every later call returns the same alias. A
     * STORE-sourced location fails unless allowsMissingAlias is true, in which case the first
     * alias in enumeration order is taken and an empty store fails. Any other source looks up the
     * entry by the location's identifier and subject.
     */
    protected synchronized String resolveAlias(KeyStore keyStore) throws SigningException, KeyStoreException {
        if (alias == null) {
            if (hasStoreSetting()) {
                if (!allowsMissingAlias()) {
                    throw new SigningException(SigningMessages.message("keystore.certificate.identifiers.empty", "certificate identifiers cannot be empty"));
                }
                List<String> aliases = Collections.list(keyStore.aliases());
                if (aliases.isEmpty()) {
                    throw new SigningException(SigningMessages.messageRef("keyholder.certificate.not.found", describeIdentifier()));
                }
                alias = aliases.getFirst();
            } else {
                alias = findCertificate(listCertificates(keyStore), storeLocation.getIdentifier(), storeLocation.getSubject()).getAlias();
            }
        }
        return alias;
    }

    protected boolean hasStoreSetting() {
        return storeLocation.isSource(CertificateSource.STORE);
    }
    @NotNull
    public List<CertificateEntry> listEntries() throws SigningException {
        if (isLocked()) {
            throw new SigningException(SigningMessages.message("keystore.must.enter.password", "must enter password"));
        }
        return listCertificates(keyStore);
    }

    /**
     * Aliases without an X.509 certificate are skipped rather than reported; this includes aliases
     * with no certificate at all. A KeyStoreException is wrapped in SigningException.
     */
    protected static List<CertificateEntry> listCertificates(KeyStore keyStore) throws SigningException {
        List<CertificateEntry> result = new ArrayList<>();
        try {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate cert = keyStore.getCertificate(alias);
                if (cert instanceof X509Certificate) {
                    result.add(createCertificateEntry(alias, (X509Certificate) cert));
                }
            }
            return result;
        } catch (KeyStoreException e) {
            throw new SigningException(e);
        }
    }
}
