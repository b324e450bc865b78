package com.install4j.codesign;

import com.install4j.launcher.Logger2;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.InstallerSettings;
import com.install4j.signing.SigningException;

import java.security.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Placeholder signer without alias or provider; prepare does nothing and signing runs serially.
 */
public class NullDigestSigner extends InstallerSettings {
    @Override
    public boolean supportsParallel() {
        return false;
    }

    @Override
    public void prepare(String password, @NotNull Logger2 logger) throws SigningException, CertificateFileException {
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public Provider createProvider() {
        return null;
    }

}
