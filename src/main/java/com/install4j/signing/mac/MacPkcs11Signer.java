/*
 * Lets a key on a PKCS#11 token act as a macOS signer. The token is opened at construction, and
 * its single key and chain are checked by MacSigner.selectIdentity against the requested identity
 * kind. matches extends the inherited token comparison with the accept-all flag.
 */
package com.install4j.signing.mac;

import com.install4j.compiler.MediaCompiler;
import com.install4j.config.jre.CertificateSource;
import com.install4j.log.compile.BundleException;
import com.install4j.signing.SigningException;
import com.install4j.signing.pkcs11.Pkcs11Factory;
import com.install4j.signing.pkcs11.Pkcs11Signer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A macOS signing identity whose private key is on a PKCS#11 token.
 */
public class MacPkcs11Signer extends Pkcs11Signer implements MacSigner {
    private final boolean acceptAllCertificates;

    public MacPkcs11Signer(@NotNull File libraryFile, int slotIndex, CertificateSource certificateSource, @Nullable File certificateFile, Object location, boolean verbose,
                           boolean acceptAllCertificates) throws SigningException {
        // The token at slotIndex is opened before the superclass constructor runs; a failure to
        // open it surfaces as a SigningException from this constructor.
        super(Pkcs11Factory.openToken(libraryFile, slotIndex), libraryFile, slotIndex, certificateSource, certificateFile, location, verbose);
        this.acceptAllCertificates = acceptAllCertificates;
    }

    @NotNull
    @Override
    public synchronized MacSigningIdentity getIdentity(@NotNull IdentityType type) throws BundleException {
        // Synchronized on this signer; the key and chain go in as one-entry lists.
        return MacSigner.selectIdentity(type, List.of(getPrivateKey()), List.of(getCertificates()), getProvider(), acceptAllCertificates, describeIdentifier());
    }

    public boolean matches(MediaCompiler compiler, File libraryFile, int slotIndex, @Nullable File certificateFile, Object location, boolean acceptAllCertificates) throws IOException {
        // Adds the accept-all flag to the inherited comparison of compiler, library, slot,
        // certificate file and location.
        return matches(compiler, libraryFile, slotIndex, certificateFile, location) && this.acceptAllCertificates == acceptAllCertificates;
    }
}
