/*
 * Lets an external digest signing command act as a macOS signer. Its single private key and
 * certificate chain are handed to MacSigner.selectIdentity, which checks the chain against the
 * requested identity kind. matches compares the base command configuration together with the
 * accept-all flag.
 */
package com.install4j.signing.mac;

import com.install4j.codesign.ExternalDigestSigner;
import com.install4j.launcher.BuildLogger;
import com.install4j.log.compile.BundleException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * A macOS signing identity whose signatures are made by an external digest signing command.
 */
public class MacDigestSigner extends ExternalDigestSigner implements MacSigner {
    /**
     * When set, selectIdentity falls back to this key even if its certificate does not fit the
     * requested kind; it is also part of the configuration compared in matches.
     */
    private final boolean acceptAllCertificates;

    public MacDigestSigner(File certificateFile, String commandLine, boolean batchMode, File workingDirectory, boolean acceptAllCertificates,
                           BiFunction<String, Boolean, Boolean> booleanSettings, Supplier<BuildLogger> logger) throws BundleException, IOException {
        super(certificateFile, commandLine, batchMode, workingDirectory, booleanSettings, logger);
        this.acceptAllCertificates = acceptAllCertificates;
    }

    @NotNull
    @Override
    public synchronized MacSigningIdentity getIdentity(@NotNull IdentityType type) throws BundleException {
        // Synchronized on this signer; passes one-entry lists for the key and the chain.
        return MacSigner.selectIdentity(type, List.of(getPrivateKey()), List.of(getCertificates()), getProvider(), acceptAllCertificates, describeIdentifier());
    }

    public boolean matches(File certificateFile, String commandLine, boolean batchMode, boolean acceptAllCertificates) throws IOException {
        // Both the inherited configuration check and the flag must agree for this signer to count
        // as the same configuration.
        return matchesConfig(certificateFile, commandLine, batchMode) && this.acceptAllCertificates == acceptAllCertificates;
    }
}
