/*
 * Lists the two ways a certificate can be identified; each constant carries a localized display
 * name, returned by toString, and the value used for it in XML.
 */
package com.install4j.config.jre;

import com.welneria.internal.util.XMLEnum;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum CertificateIdentifierType implements XMLEnum {
    SERIAL(ConfigMessages.formatMessage("certificate.identifier.type.serial", "Issuer and Serial"), "serial"),
    LABEL(ConfigMessages.formatMessage("certificate.identifier.type.label", "Label"), "label");

    private final String displayName;
    private final String xmlValue;

    CertificateIdentifierType(@Nls String displayName, String xmlValue) {
        this.displayName = displayName;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public CertificateIdentifierType[] getAllTypes() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Returns every constant through getAllTypes so that XMLEnum handling can map between XML
     * values and constants.
     */
    @Override
    public Enum[] getXMLEnums() {
        return getAllTypes();
    }
}
