/*
 * Signs with keys read from a PKCS#12 file. Construction reads the file without a password; if
 * that fails with CertificateFileException, the signer is marked locked, and unlock must supply
 * the password, which rereads the file. Each read first uses the preferred provider. When that
 * signals ProviderFallbackException, the file is reopened and read without a provider, and the
 * switch is remembered in fallbackProvider, which createProvider then returns.
 */
package com.install4j.signing;

import com.install4j.launcher.BuildLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Pkcs12Signer extends CertificateSigner {

    private boolean locked;
    @Nullable
    private Provider fallbackProvider = DEFAULT_PROVIDER;

    public Pkcs12Signer(File certificateFile) throws SigningException, IOException {
        // Delegates with savePassword true, so the file is read at once.
        this(certificateFile, true);
    }

    protected Pkcs12Signer(File certificateFile, boolean savePassword) throws SigningException, IOException {
        super(certificateFile);
        // When false, nothing is read here and locked stays false.
        if (savePassword) {
            loadCertificates();
        }
    }

    protected void loadCertificates() throws SigningException {
        try {
            // A missing file also lands here, because openKeyStream reports it as
            // CertificateFileException. Construction therefore marks the signer locked instead of
            // failing.
            loadKeys((String) null);
        } catch (CertificateFileException e) {
            locked = true;
        }
        validateCertificates();
    }

    private void validateCertificates() throws SigningException {
        // Only an unlocked signer is checked: it needs at least one entry, and the first entry
        // needs a non-empty chain.
        if (!locked && (certificates.isEmpty() || certificates.getFirst().chain.isEmpty())) {
            throw new SigningException(SigningMessages.message("pkcs12.no.readable.certificates", "{0,comment:certificate file} does not contain readable certificates", file));
        }
    }

    protected void loadKeys(String password) throws SigningException, CertificateFileException {
        BufferedInputStream bufferedInputStream = openKeyStream();
        // Cleared first, so a reread after unlock replaces the earlier entries instead of adding
        // to them.
        certificates.clear();
        try {
            certificates.addAll(readKeyStore(bufferedInputStream, true, resolveProvider(fallbackProvider), password, noKeysMessage(), this::acceptsAlias).getEntries());
        } catch (ProviderFallbackException e) {
            // the preferred provider cannot read the file, retry with the default one
            fallbackProvider = null;
            try {
                // The first stream may already be partly consumed, so it is closed and the file is
                // opened again; a failure to close is ignored.
                bufferedInputStream.close();
            } catch (IOException ignored) {

            }
            certificates.addAll(readKeyStore(openKeyStream(), true, null, password, noKeysMessage(), this::acceptsAlias).getEntries());
        }
    }

    @NotNull
    protected final BufferedInputStream openKeyStream() throws CertificateFileException {
        BufferedInputStream bufferedInputStream;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new CertificateFileException(SigningMessages.message("pkcs12.certificate.file.not.found", "The certificate file could not be found."));
        }
        return bufferedInputStream;
    }

    @Override
    @Nullable
    protected Provider createProvider() {
        return fallbackProvider;
    }

    protected String noKeysMessage() {
        return SigningMessages.message("pkcs12.no.keys.found", "No keys found in PKCS12 file");
    }

    public static class ProviderFallbackException extends RuntimeException {

    }

    protected boolean acceptsAlias(String alias) {
        return true;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void unlock(String password, @NotNull BuildLogger logger) throws SigningException, CertificateFileException {
        if (locked) {
            loadKeys(password);
            // Cleared only after loadKeys succeeds, so a wrong password that throws leaves the
            // signer locked.
            locked = false;
            validateCertificates();
        }
    }
}
