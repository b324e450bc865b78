package com.install4j.signing.keystore;

import com.install4j.signing.CertificateFileException;
import com.install4j.signing.CertificateEntry;
import com.install4j.signing.SigningException;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A key store whose entries can be listed for selection: the certificates usable for signing and
 * the private keys, which are identified by their ID or label.
 */
public interface KeySource {
    @NotNull
    List<CertificateEntry> listCertificates() throws SigningException, CertificateFileException;

    @NotNull
    List<KeyEntry> getPrivateKeyEntries() throws SigningException, CertificateFileException;

    /**
     * A private key; the ID is the hex form of the key's ID attribute.
     */
    class KeyEntry {
        @NotNull
        private final String id;
        @NotNull
        private final String label;

        public KeyEntry(@NotNull String id, @NotNull String label) {
            this.id = id;
            this.label = label;
        }

        @NotNull
        public String getId() {
            return id;
        }

        @NotNull
        public String getLabel() {
            return label;
        }
    }
}
