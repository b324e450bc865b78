/*
 * A signing key with no alias and no security provider: getAlias and createProvider return null,
 * unlock does nothing, and parallel use is reported as unsupported. Only describeIdentifier
 * returns something, a localized label for an external signing command.
 */
package com.install4j.codesign;

import com.install4j.launcher.BuildLogger;
import com.install4j.signing.CertificateFileException;
import com.install4j.signing.SigningKey;
import com.install4j.signing.SigningException;
import com.install4j.signing.SigningMessages;

import java.security.Provider;

import org.jetbrains.annotations.NotNull;

public class NullDigestSigner extends SigningKey {
    @Override
    public boolean supportsParallel() {
        return false;
    }

    @Override
    public void unlock(String password, @NotNull BuildLogger logger) throws SigningException, CertificateFileException {
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public Provider createProvider() {
        return null;
    }

    @Override
    public String describeIdentifier() {
        return SigningMessages.message("null.signer.identifier", "external signing command");
    }

}
