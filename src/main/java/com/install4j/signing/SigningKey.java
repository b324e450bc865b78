package com.install4j.signing;

import com.install4j.compiler.bundle.SigningPlatform;
import com.install4j.launcher.BuildLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source of a signing key: the private key, its certificate chain and the security provider
 * that signs with the key. Sources that need a password start locked and are unlocked with it.
 */
public abstract class SigningKey {

    /**
     * The BouncyCastle provider, registered under the name "BC" when this class loads.
     */
    public static final Provider DEFAULT_PROVIDER;

    /**
     * Held while a signature is made, so signatures are made one at a time.
     */
    public static final ReentrantLock SIGNING_LOCK = new ReentrantLock();

    private static final long EXPIRATION_WARNING_DAYS = 30;

    static {
        Provider provider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
        if (provider == null) {
            provider = new BouncyCastleProvider();
            Security.addProvider(provider);
        }
        DEFAULT_PROVIDER = provider;
    }

    private PrivateKey privateKey;
    private DigestAlgorithm digestAlgorithm = DigestAlgorithm.SHA2;
    private List<X509Certificate> certificateChain = Collections.emptyList();
    private List<File> certificateDirectories = Collections.emptyList();
    private List<X509Certificate> completedChain;

    /**
     * Kept open while several signatures are made with one login. Closing it ends the session.
     */
    public interface Session extends AutoCloseable {
        @Override
        void close();
    }

    /**
     * Sources that keep no connection to a device need no session; the returned one does nothing.
     */
    public Session openSession(@NotNull BuildLogger logger) throws SigningException, CertificateFileException {
        return () -> {
        };
    }

    /**
     * The digest algorithm of the signatures made next.
     */
    public void setDigestAlgorithm(@NotNull DigestAlgorithm digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    @NotNull
    public DigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    protected synchronized void setSigningKey(PrivateKey privateKey, List<X509Certificate> certificateChain) {
        this.privateKey = privateKey;
        this.certificateChain = new ArrayList<>(certificateChain);
        this.completedChain = null;
    }

    public synchronized PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * The signing certificate first, followed by its issuers. A chain that stops before a
     * self-issued certificate is completed from the certificate directories.
     */
    @NotNull
    public synchronized List<X509Certificate> getCertificates() {
        if (completedChain == null) {
            completedChain = completeChain(certificateChain);
        }
        return completedChain;
    }

    /**
     * The provider that signs with the private key. Sources without a provider of their own sign
     * with the default provider.
     */
    @NotNull
    public Provider getProvider() {
        Provider provider = createProvider();
        return provider != null ? provider : DEFAULT_PROVIDER;
    }

    @Nullable
    protected abstract Provider createProvider();

    /**
     * Enters the password of a locked source.
     */
    public abstract void unlock(String password, @NotNull BuildLogger logger) throws SigningException, CertificateFileException;

    public boolean isLocked() {
        return false;
    }

    /**
     * False if signatures must be made one after the other.
     */
    public boolean supportsParallel() {
        return true;
    }

    /**
     * The alias of the key in its store, or null for sources without aliases.
     */
    @Nullable
    public String getAlias() {
        return null;
    }

    /**
     * False if the private key cannot leave its store.
     */
    public boolean isExportable() {
        return true;
    }

    /**
     * Names the source in messages, such as the key file.
     */
    public abstract String describeIdentifier();

    /**
     * Ends helper processes that the source has started.
     */
    public void terminateProcesses() {
    }

    public void setCertificateDirectories(@Nullable List<File> certificateDirectories) {
        synchronized (this) {
            this.certificateDirectories = certificateDirectories == null ? Collections.emptyList() : new ArrayList<>(certificateDirectories);
            this.completedChain = null;
        }
    }

    public String getPasswordHeader(SigningPlatform platform) {
        return SigningMessages.message("password.header", "Password for the {0,comment:platform} code signing key in {1,comment:key source}", platform.getDisplayName(), describeIdentifier());
    }

    /**
     * A warning if the signing certificate has expired or expires within 30 days, otherwise null.
     */
    @Nullable
    public String getExpirationMessage() {
        List<X509Certificate> certificates = getCertificates();
        if (certificates.isEmpty()) {
            return null;
        }
        X509Certificate certificate = certificates.getFirst();
        Date notAfter = certificate.getNotAfter();
        long now = System.currentTimeMillis();
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(notAfter);
        String subject = certificate.getSubjectX500Principal().getName();
        if (notAfter.getTime() < now) {
            return SigningMessages.message("certificate.expired", "The code signing certificate {0,comment:subject} has expired on {1,comment:date}.", subject, date);
        } else if (notAfter.getTime() - now < TimeUnit.DAYS.toMillis(EXPIRATION_WARNING_DAYS)) {
            return SigningMessages.message("certificate.expires.soon", "The code signing certificate {0,comment:subject} expires on {1,comment:date}.", subject, date);
        }
        return null;
    }

    public SigningException createIncompleteChainException() {
        List<X509Certificate> certificates = getCertificates();
        String issuer = certificates.isEmpty() ? "" : certificates.getLast().getIssuerX500Principal().getName();
        return new SigningException(SigningMessages.message("certificate.chain.incomplete",
                "The certificate chain of {0,comment:certificate identifier} is incomplete, the certificate of the issuer {1,comment:issuer} is missing. Add it to a certificate directory.",
                describeIdentifier(), issuer));
    }

    /**
     * Releases the key; the source cannot sign afterwards.
     */
    public synchronized void dispose() {
        terminateProcesses();
        privateKey = null;
        certificateChain = Collections.emptyList();
        completedChain = null;
    }

    @NotNull
    public static CertificateEntry createCertificateEntry(String alias, X509Certificate certificate) {
        return new CertificateEntry(alias, certificate, null);
    }

    /**
     * The certificate with the given identifier and, if one is given, subject.
     */
    @NotNull
    public static CertificateEntry findCertificate(List<CertificateEntry> certificates, String identifier, String subject) throws SigningException {
        KeyStoreLocation location = new KeyStoreLocation(identifier, subject);
        for (CertificateEntry certificate : certificates) {
            if (certificate.matches(location)) {
                return certificate;
            }
        }
        throw new SigningException(SigningMessages.message("keystore.certificate.not.found", "The certificate {0,comment:certificate identifier} was not found", location));
    }

    private List<X509Certificate> completeChain(List<X509Certificate> chain) {
        List<X509Certificate> result = new ArrayList<>(chain);
        if (result.isEmpty() || certificateDirectories.isEmpty()) {
            return result;
        }
        List<X509Certificate> available = readCertificates(certificateDirectories);
        while (true) {
            X509Certificate last = result.getLast();
            if (Objects.equals(last.getIssuerX500Principal(), last.getSubjectX500Principal())) {
                break;
            }
            X509Certificate issuer = null;
            for (X509Certificate candidate : available) {
                if (candidate.getSubjectX500Principal().equals(last.getIssuerX500Principal()) && !result.contains(candidate)) {
                    try {
                        last.verify(candidate.getPublicKey());
                        issuer = candidate;
                        break;
                    } catch (Exception ignored) {
                        // another certificate with the same name
                    }
                }
            }
            if (issuer == null) {
                break;
            }
            result.add(issuer);
        }
        return result;
    }

    private static List<X509Certificate> readCertificates(List<File> directories) {
        List<X509Certificate> result = new ArrayList<>();
        CertificateFactory factory;
        try {
            factory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            return result;
        }
        for (File directory : directories) {
            File[] files = directory.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(file)) {
                    for (Certificate certificate : factory.generateCertificates(in)) {
                        if (certificate instanceof X509Certificate) {
                            result.add((X509Certificate)certificate);
                        }
                    }
                } catch (IOException | CertificateException ignored) {
                    // not a certificate file
                }
            }
        }
        return result;
    }
}
