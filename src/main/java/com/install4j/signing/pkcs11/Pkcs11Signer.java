/*
 * Signs through a PKCS#11 token. unlock logs in with the PIN, picks one private key, resolves the
 * certificate chain and passes initialize a callback that forwards each signature to the token.
 * That callback signs only while openSession has bound sessionKey, and closing the returned
 * Session clears it. So unlock must run first, and every signature has to fall inside an open
 * session. selectKey chooses the key from certificateSource and location: by the certificate file,
 * by label, or by a serial and subject filter where the latest-expiring certificate wins.
 */
package com.install4j.signing.pkcs11;

import com.install4j.compiler.MediaCompiler;
import com.install4j.config.jre.CertificateSource;
import com.install4j.f.certificate.CertificateReader;
import com.install4j.f.certificate.Pkcs11KeyReader;
import com.install4j.f.certificate.Pkcs11Token;
import com.install4j.launcher.BuildLogger;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.CertificateSigner;
import com.install4j.signing.KeyStoreLocation;
import com.install4j.signing.SigningException;
import com.install4j.signing.CertificateEntry;
import com.install4j.signing.SigningMessages;
import com.install4j.signing.certificate.SigningProvider;
import com.install4j.signing.keystore.KeySource;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A signing key on a PKCS#11 token. The signer is locked until the PIN is entered; signatures are
 * made by the token inside a signing session. The certificate comes from the token or, with the
 * certificate source "file", from a certificate file whose certificate selects the private key.
 */
public class Pkcs11Signer extends CertificateSigner implements KeySource {
    private final File libraryFile;
    private final int slotIndex;
    private final CertificateSource certificateSource;
    @Nullable
    private final File certificateFile;
    /**
     * Either a KeyStoreLocation or a String label. selectKey treats any other value like an empty
     * KeyStoreLocation, which matches every key that has a certificate.
     */
    private final Object location;
    private final boolean verbose;
    private final Pkcs11Token token;

    /**
     * Set by unlock. Its first certificate is passed to token.sign with each signature.
     */
    private List<X509Certificate> chain;
    /**
     * The key bound by openSession, and null outside a session. The signing callback reads it at
     * call time, not the key chosen in unlock.
     */
    private Pkcs11KeyReader.Key<?> sessionKey;
    /**
     * Replaced on every unlock and openSession call. The signing callback uses whichever logger
     * was set last.
     */
    private BuildLogger logger;

    /**
     * @param location a KeyStoreLocation (serial and subject) or a key label
     */
    public Pkcs11Signer(@NotNull Pkcs11Token token, @NotNull File libraryFile, int slotIndex, CertificateSource certificateSource, @Nullable File certificateFile, Object location, boolean verbose) {
        super(certificateFile);
        this.token = token;
        this.libraryFile = libraryFile;
        this.slotIndex = slotIndex;
        this.certificateSource = certificateSource;
        this.certificateFile = certificateFile;
        this.location = location;
        this.verbose = verbose;
    }

    @Override
    public boolean isLocked() {
        // The lock state is read from the token on each call rather than kept in a field here.
        return token.hasNoPin();
    }

    @Override
    public boolean supportsParallel() {
        // All signatures go through the single sessionKey field, so concurrent sessions would
        // overwrite each other's key.
        return false;
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    @Override
    public void unlock(String password, @NotNull BuildLogger logger) throws SigningException, CertificateFileException {
        this.logger = logger;
        // The key list returned by the login drives the key choice. openSession repeats the same
        // choice against a freshly reloaded list.
        Pkcs11KeyReader.Key<?> key = selectKey(token.loginWithPin(password));
        chain = resolveChain(key);
        // Any key type other than EC is signed as RSA.
        String algorithm = key.getKeyType() == Pkcs11KeyReader.KeyType.EC ? "EC" : "RSA";
        initialize(new SigningProvider.Signer(algorithm, (digestAlgorithm, bytes, digestInfo) -> {
            // Copied into a local so that a session closing between the null check and the sign
            // call cannot pass null to the token.
            Pkcs11KeyReader.Key<?> currentKey = sessionKey;
            if (currentKey == null) {
                throw new SigningException(SigningMessages.message("pkcs11.no.session", "No PKCS#11 signing session is open"));
            }
            return token.sign(currentKey, digestAlgorithm, bytes, digestInfo, chain.getFirst(), this.logger);
        }), chain);
        if (verbose) {
            logger.verbose(SigningMessages.message("pkcs11.key.selected", "Using key {0,comment:key label} of slot {1,comment:slot index}", key.getLabel(), slotIndex));
        }
    }

    /**
     * Opens a session on the token and binds the selected key to it; signatures are only made
     * while a session is open.
     */
    @Override
    public Session openSession(@NotNull BuildLogger logger) throws SigningException, CertificateFileException {
        this.logger = logger;
        try {
            // The session is opened before the key is selected. If selection throws, the catch
            // below closes the session again, so a failed open leaves no session behind.
            Pkcs11Token.SigningSession session = token.openSigningSession();
            try {
                sessionKey = selectKey(token.reloadCertificates());
            } catch (Exception e) {
                session.close();
                throw e;
            }
            // Closing clears sessionKey before closing the token session, so the callback refuses
            // to sign from that point on.
            return () -> {
                sessionKey = null;
                session.close();
            };
        } catch (CertificateException e) {
            throw new SigningException(e);
        }
    }

    @Nullable
    @Override
    protected Provider createProvider() {
        // Returns null until a signer exists, and that is only set once unlock has called
        // initialize.
        return signer == null ? null : new SigningProvider(signer, "Pkcs11SignerInstall4j", "install4j PKCS#11 signer provider");
    }

    @Override
    public String describeIdentifier() {
        // For example, a library libtoken.so and slot 2 give "libtoken.so [2]".
        return libraryFile.getPath() + " [" + slotIndex + "]";
    }

    @Override
    public void terminateProcesses() {
        token.close();
    }

    /**
     * The certificates of the private keys on the token, each under the key's label. Nothing is
     * listed before the token was unlocked.
     */
    @NotNull
    @Override
    public List<CertificateEntry> listCertificates() throws SigningException, CertificateFileException {
        List<CertificateEntry> result = new ArrayList<>();
        // A null key list gives an empty result. Keys without a certificate are skipped, and the
        // label serves as both the name and the alias.
        Pkcs11KeyReader.KeyList keyList = token.reloadCertificates();
        if (keyList != null) {
            for (Pkcs11KeyReader.Key<?> key : keyList.keys()) {
                if (key.getCertificate() != null) {
                    result.add(new CertificateEntry(key.getLabel(), key.getCertificate(), key.getLabel()));
                }
            }
        }
        return result;
    }

    @NotNull
    @Override
    public List<KeySource.KeyEntry> getPrivateKeyEntries() throws SigningException, CertificateFileException {
        List<KeySource.KeyEntry> result = new ArrayList<>();
        Pkcs11KeyReader.KeyList keyList = token.reloadCertificates();
        if (keyList != null) {
            for (Pkcs11KeyReader.Key<?> key : keyList.keys()) {
                byte[] id = key.getId();
                // Every key is listed, with or without a certificate. The id is written as
                // lowercase hex, so bytes 0x0A 0xFF become "0aff", and a missing id becomes "".
                result.add(new KeySource.KeyEntry(id == null ? "" : HexFormat.of().formatHex(id), key.getLabel()));
            }
        }
        return result;
    }

    public boolean matches(MediaCompiler compiler, File libraryFile, int slotIndex, @Nullable File certificateFile, Object location) throws IOException {
        // Both library paths are made canonical so that different spellings of the same file
        // compare equal. An IOException from that step propagates to the caller.
        return this.libraryFile.getCanonicalFile().equals(libraryFile.getCanonicalFile()) && this.slotIndex == slotIndex &&
                matches(certificateFile) && Objects.equals(this.location, location);
    }

    private Pkcs11KeyReader.Key<?> selectKey(@Nullable Pkcs11KeyReader.KeyList keyList) throws SigningException {
        // A null or empty list fails before any selection mode is tried.
        if (keyList == null || keyList.keys().isEmpty()) {
            throw new SigningException(SigningMessages.message("pkcs11.no.keys", "The token in slot {0,comment:slot index} contains no private keys", slotIndex));
        }
        List<Pkcs11KeyReader.Key<?>> keys = keyList.keys();
        if (certificateSource == CertificateSource.FILE) {
            // Only the first certificate of the file, the leaf, takes part in matching.
            X509Certificate fileCertificate = readFileChain().getFirst();
            for (Pkcs11KeyReader.Key<?> key : keys) {
                // A key without a certificate never matches, because equals(null) is false.
                if (fileCertificate.equals(key.getCertificate())) {
                    return key;
                }
            }
            // If no token certificate matches, a non-empty label decides. An empty label falls
            // through to the single-key rule.
            if (location instanceof String label && !label.isEmpty()) {
                return findByLabel(keys, label);
            }
            // without a certificate on the token, a single private key is the one that matches the file
            if (keys.size() == 1) {
                return keys.getFirst();
            }
            throw new SigningException(SigningMessages.message("pkcs11.key.for.certificate.not.found", "No private key for the certificate {0,comment:certificate subject} was found on the token", fileCertificate.getSubjectX500Principal().getName()));
        }
        // Any String, even an empty one, means a label search in token mode. An empty label finds
        // only a key whose label is "".
        if (location instanceof String label) {
            return findByLabel(keys, label);
        }
        // A missing location becomes empty identifier and subject, which accepts every
        // certificate.
        KeyStoreLocation keyStoreLocation = location instanceof KeyStoreLocation ? (KeyStoreLocation)location : new KeyStoreLocation("", "");
        List<Pkcs11KeyReader.Key<?>> candidates = new ArrayList<>();
        for (Pkcs11KeyReader.Key<?> key : keys) {
            X509Certificate certificate = key.getCertificate();
            if (certificate != null && matchesLocation(certificate, keyStoreLocation)) {
                candidates.add(key);
            }
        }
        // Without a configured certificate, the certificate with the latest expiry date is used.
        return candidates.stream().max(Comparator.comparing(key -> Objects.requireNonNull(key.getCertificate()).getNotAfter()))
                .orElseThrow(() -> new SigningException(SigningMessages.message("keystore.certificate.not.found", "The certificate {0,comment:certificate identifier} was not found", keyStoreLocation)));
    }

    private static boolean matchesLocation(X509Certificate certificate, KeyStoreLocation location) {
        // The identifier is the serial in hex with colons and spaces removed. "0A:1B 2C" becomes
        // 0x0A1B2C = 662316. Text that is not hex does not match.
        if (!location.getIdentifier().isEmpty()) {
            try {
                if (!certificate.getSerialNumber().equals(new BigInteger(location.getIdentifier().replace(":", "").replace(" ", ""), 16))) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // The subject must equal getName() exactly. An empty subject accepts any certificate.
        return location.getSubject().isEmpty() || certificate.getSubjectX500Principal().getName().equals(location.getSubject());
    }

    /**
     * If several keys share the label, the first in token order is returned.
     */
    private static Pkcs11KeyReader.Key<?> findByLabel(List<Pkcs11KeyReader.Key<?>> keys, String label) throws SigningException {
        for (Pkcs11KeyReader.Key<?> key : keys) {
            if (label.equals(key.getLabel())) {
                return key;
            }
        }
        throw new SigningException(SigningMessages.message("pkcs11.label.not.found", "No private key with the label {0,comment:key label} was found on the token", label));
    }

    private List<X509Certificate> resolveChain(Pkcs11KeyReader.Key<?> key) throws SigningException {
        // In file mode the whole file becomes the chain, whatever certificate the key has on the
        // token.
        if (certificateSource == CertificateSource.FILE) {
            return readFileChain();
        }
        X509Certificate certificate = key.getCertificate();
        if (certificate == null) {
            throw new SigningException(SigningMessages.message("pkcs11.no.certificate", "The private key {0,comment:key label} has no certificate on the token", key.getLabel()));
        }
        // In token mode the chain holds only the key's own certificate.
        return List.of(certificate);
    }

    private List<X509Certificate> readFileChain() throws SigningException {
        if (certificateFile == null) {
            throw new SigningException(SigningMessages.message("pkcs11.no.certificate.file", "No certificate file is configured"));
        }
        try {
            List<X509Certificate> certificates = CertificateReader.readCertificates(certificateFile);
            // A readable file with no certificates is an error as well, so callers can rely on
            // getFirst().
            if (certificates.isEmpty()) {
                throw new SigningException(SigningMessages.message("pkcs12.no.readable.certificates", "{0,comment:certificate file} does not contain readable certificates", certificateFile));
            }
            return certificates;
        } catch (CertificateException | IOException e) {
            throw new SigningException(e);
        }
    }
}
