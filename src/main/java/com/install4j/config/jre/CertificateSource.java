/*
 * Enumerates the two ways a signing certificate can be obtained alongside a private key held in a
 * keystore. Each constant carries a localized display name, a token for XML persistence and a
 * label for the identifier when nothing is chosen yet. toString supplies the display name, so UI
 * lists show the localized text, and getXMLEnums hands all constants to the XMLEnum support.
 */
package com.install4j.config.jre;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum CertificateSource implements XMLEnum {

    @XsdDoc("Look up the certificate inside the keystore by alias.") STORE(ConfigMessages.formatMessage("key.store.certificate.type.store", "Use certificate and private key from store"), "store", ConfigMessages.formatMessage("key.store.certificate.type.store.unconfigured.identifier.label", "Code signing certificate with maximum validity")),
    @XsdDoc("Use a separate certificate file alongside the private key.") FILE(ConfigMessages.formatMessage("key.store.certificate.type.file", "Use certificate from file, only private key from store"), "file", ConfigMessages.formatMessage("key.store.certificate.type.file.unconfigured.identifier.label", "Private key matching certificate"));


    /**
     * Both labels are resolved through ConfigMessages in the constant initializers, so the lookup
     * runs once, when the enum class is initialized, and the constants keep those strings
     * afterwards.
     */
    CertificateSource(@Nls String displayName, String xmlValue, @Nls String unconfiguredIdentifierLabel) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
        this.unconfiguredIdentifierLabel = unconfiguredIdentifierLabel;
    }

    private final String displayName;
    private final String xmlValue;
    private final String unconfiguredIdentifierLabel;

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() returns a fresh array on each call, so callers may modify the result without
     * affecting the enum.
     */
    public CertificateSource[] getAll() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Shown for the identifier while none is set, and it differs per source. For example, FILE
     * asks for the private key that matches the certificate.
     */
    public String getUnconfiguredIdentifierLabel() {
        return unconfiguredIdentifierLabel;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAll();
    }
}
