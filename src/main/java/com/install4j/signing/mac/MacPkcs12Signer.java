/*
 * Offers each key entry of a PKCS#12 file as a candidate identity. getIdentity splits the
 * inherited entries into parallel key and chain lists, so that MacSigner.selectIdentity can pick
 * the first entry, in their order, whose certificate fits the requested kind.
 */
package com.install4j.signing.mac;

import com.install4j.log.compile.BundleException;
import com.install4j.signing.Pkcs12Signer;
import com.install4j.signing.SigningException;

import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * macOS signing identities from a PKCS#12 file, which may hold several of them, such as the
 * application and the installer identity.
 */
public class MacPkcs12Signer extends Pkcs12Signer implements MacSigner {
    private final boolean acceptAllCertificates;

    public MacPkcs12Signer(File certificateFile, boolean acceptAllCertificates) throws SigningException, IOException {
        super(certificateFile);
        this.acceptAllCertificates = acceptAllCertificates;
    }

    @NotNull
    @Override
    public synchronized MacSigningIdentity getIdentity(@NotNull IdentityType type) throws BundleException {
        List<PrivateKey> keys = new ArrayList<>();
        List<List<X509Certificate>> chains = new ArrayList<>();
        // Index i of keys and of chains must refer to the same entry, because selectIdentity pairs
        // them by index.
        for (KeyEntry entry : certificates) {
            keys.add(entry.key);
            chains.add(entry.chain);
        }
        return MacSigner.selectIdentity(type, keys, chains, getProvider(), acceptAllCertificates, describeIdentifier());
    }

    public boolean matches(File certificateFile, boolean acceptAllCertificates) throws IOException {
        // The inherited file check and the accept-all flag must both match.
        return matches(certificateFile) && this.acceptAllCertificates == acceptAllCertificates;
    }
}
