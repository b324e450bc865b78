package com.install4j.signing.mac;

import com.install4j.log.compile.BundleException;
import com.install4j.signing.SigningMessages;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A key source for macOS code signing. It provides the identities that the build needs by kind;
 * a source that holds no identity of the kind fails, unless all certificates are accepted, in
 * which case its first key is used.
 */
public interface MacSigner {

    @NotNull
    MacSigningIdentity getIdentity(@NotNull IdentityType type) throws BundleException;

    /**
     * Picks the identity of the given kind from key entries (private key and chain, signing
     * certificate first).
     */
    @NotNull
    static MacSigningIdentity selectIdentity(@NotNull IdentityType type, @NotNull List<PrivateKey> keys, @NotNull List<List<X509Certificate>> chains, @NotNull Provider provider,
                                        boolean acceptAllCertificates, String keySourceName) throws BundleException {
        for (int i = 0; i < keys.size(); i++) {
            List<X509Certificate> chain = chains.get(i);
            if (!chain.isEmpty() && type.matchesCommonName(MacSigningIdentity.getCommonName(chain.getFirst()))) {
                return new MacSigningIdentity(type, keys.get(i), chain, provider);
            }
        }
        if (acceptAllCertificates) {
            for (int i = 0; i < keys.size(); i++) {
                if (!chains.get(i).isEmpty()) {
                    return new MacSigningIdentity(type, keys.get(i), chains.get(i), provider);
                }
            }
        }
        throw new BundleException(SigningMessages.message("mac.identity.not.found", "No \"{0,comment:certificate kind}\" certificate was found in {1,comment:key source}", type.getDisplayName(), keySourceName));
    }
}
