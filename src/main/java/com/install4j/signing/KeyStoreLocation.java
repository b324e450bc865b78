package com.install4j.signing;

import com.install4j.config.jre.CertificateSource;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Names one certificate in a key store by its identifier (the serial number) and subject. A
 * location with an empty identifier leaves the choice of the certificate to the store.
 */
public class KeyStoreLocation {
    @NotNull
    private final String identifier;
    @NotNull
    private final String subject;

    public KeyStoreLocation(String identifier, String subject) {
        this.identifier = identifier == null ? "" : identifier.trim();
        this.subject = subject == null ? "" : subject.trim();
    }

    @NotNull
    public String getIdentifier() {
        return identifier;
    }

    @NotNull
    public String getSubject() {
        return subject;
    }

    /**
     * STORE applies to a location without an identifier, FILE to one that names a certificate.
     */
    public boolean isSource(CertificateSource source) {
        return (source == CertificateSource.STORE) == identifier.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyStoreLocation)) {
            return false;
        }
        KeyStoreLocation that = (KeyStoreLocation)o;
        return identifier.equals(that.identifier) && subject.equals(that.subject);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, subject);
    }

    @Override
    public String toString() {
        return identifier.isEmpty() ? subject : identifier + " (" + subject + ")";
    }
}
