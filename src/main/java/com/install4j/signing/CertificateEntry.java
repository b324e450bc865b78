/*
 * Wraps one X.509 certificate from a key store together with the alias it is stored under and an
 * optional label, and exposes the certificate's fields as strings and dates. The hex serial
 * doubles as the identifier that matches() compares against a KeyStoreLocation.
 */
package com.install4j.signing;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One certificate found in a key store, with the alias or label it is stored under.
 */
public class CertificateEntry {
    @NotNull
    private final String alias;
    @NotNull
    private final X509Certificate certificate;
    @Nullable
    private final String label;

    public CertificateEntry(@NotNull String alias, @NotNull X509Certificate certificate, @Nullable String label) {
        this.alias = alias;
        this.certificate = certificate;
        this.label = label;
    }

    @NotNull
    public String getAlias() {
        return alias;
    }

    @NotNull
    public X509Certificate getCertificate() {
        return certificate;
    }

    public boolean hasLabel() {
        // A label of "" counts as no label, the same as null.
        return label != null && !label.isEmpty();
    }

    @NotNull
    public String getLabel() {
        // Callers never get null: a missing label reads as "".
        return label == null ? "" : label;
    }

    /**
     * The serial number in hex, which identifies the certificate together with its subject.
     */
    @NotNull
    public String getIdentifier() {
        return getSerial();
    }

    @NotNull
    public String getSerial() {
        BigInteger serialNumber = certificate.getSerialNumber();
        // BigInteger renders lower-case hex without leading zeros, so serial 255 gives "ff".
        return serialNumber.toString(16);
    }

    @NotNull
    public String getSubject() {
        return certificate.getSubjectX500Principal().getName();
    }

    @NotNull
    public String getIssuer() {
        return certificate.getIssuerX500Principal().getName();
    }

    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    public boolean matches(KeyStoreLocation location) {
        // The identifier compares case-insensitively, so a location naming "FF" still matches
        // serial "ff"; an empty location subject matches any subject, otherwise the subject must
        // be equal exactly.
        return getIdentifier().equalsIgnoreCase(location.getIdentifier()) && (location.getSubject().isEmpty() || getSubject().equals(location.getSubject()));
    }

    @Override
    public String toString() {
        return getSubject() + " [" + getSerial() + "]";
    }
}
