package com.install4j.signing.mac;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An Apple code signing identity of a key source: the private key with its certificate chain
 * (signing certificate first) and the provider that signs with the key.
 */
public class MacSigningIdentity {
    private final IdentityType type;
    private final PrivateKey privateKey;
    private final List<X509Certificate> certificates;
    private final Provider provider;

    public MacSigningIdentity(@NotNull IdentityType type, PrivateKey privateKey, @NotNull List<X509Certificate> certificates, @NotNull Provider provider) {
        this.type = type;
        this.privateKey = privateKey;
        this.certificates = List.copyOf(certificates);
        this.provider = provider;
    }

    @NotNull
    public IdentityType getType() {
        return type;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    @NotNull
    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    @NotNull
    public X509Certificate getCertificate() {
        return certificates.getFirst();
    }

    @NotNull
    public Provider getProvider() {
        return provider;
    }

    /**
     * The common name of the signing certificate, e.g. "Developer ID Application: Name (TEAMID)".
     */
    @Nullable
    public String getCommonName() {
        return getCommonName(getCertificate());
    }

    /**
     * The team identifier, which Apple stores as the organizational unit of the certificate.
     */
    @Nullable
    public String getTeamId() {
        return getAttribute(getCertificate(), "OU");
    }

    @Nullable
    static String getCommonName(X509Certificate certificate) {
        return getAttribute(certificate, "CN");
    }

    @Nullable
    private static String getAttribute(X509Certificate certificate, String type) {
        try {
            for (Rdn rdn : new LdapName(certificate.getSubjectX500Principal().getName()).getRdns()) {
                if (type.equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException ignored) {
        }
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(getCommonName());
    }
}
