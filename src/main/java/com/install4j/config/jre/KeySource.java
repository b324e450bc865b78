/*
 * Enumerates the five origins a signing key can come from. Each constant carries a localized
 * display name and the token written to and read from the project XML. fromXmlValue maps a stored
 * token back to its constant, toString gives the label for UI and reports, and getXMLEnums exposes
 * all constants to the XMLEnum support.
 */
package com.install4j.config.jre;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public enum KeySource implements XMLEnum {

    @XsdDoc("PKCS#12 keystore file (.p12 / .pfx).") PKCS12(ConfigMessages.formatMessage("key.source.pkcs12", ".pkcs12 or .pfx key store file"), "pkcs12"),
    @XsdDoc("PKCS#11 token (HSM, smart card).") PKCS11(ConfigMessages.formatMessage("key.source.pkcs11", "Hardware security module with PKCS #11 library"), "pkcs11"),
    @XsdDoc("Microsoft Windows certificate store.") WINDOWS(ConfigMessages.formatMessage("key.source.windows", "Windows keystore"), "windows"),
    @XsdDoc("External signing executable that returns the signed payload.") EXECUTABLE(ConfigMessages.formatMessage("key.source.executable", "External executable"), "executable"),
    @XsdDoc("External executable that returns a signed digest (HSM-style flow). → doc/concepts/codeSigning.xml") DIGEST_SIGNING_EXECUTABLE(ConfigMessages.formatMessage("key.source.digest.signing.executable", "Digest signing executable"), "digestSigningExecutable");

    @Nullable
    public static KeySource fromXmlValue(String xmlValue) {
        for (KeySource value : values()) {
            if (value.getXMLValue().equals(xmlValue))
                return value;
        }
        return null;
    }

    KeySource(@Nls String displayName, String xmlValue) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
    }

    private final String displayName;
    private final String xmlValue;

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * Returns a fresh array from values() on each call; getXMLEnums relies on it.
     */
    public KeySource[] getAll() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAll();
    }
}
