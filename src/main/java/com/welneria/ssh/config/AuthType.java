/*
 * Enumerates the two ways a host entry can authenticate. Each constant pairs a localized display
 * label, returned by toString, with the short string used as its XML attribute value.
 */
package com.welneria.ssh.config;

import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

public enum AuthType implements XMLEnum {
    /**
     * Each label is resolved once, when the enum class initializes, and is then kept in a final
     * field.
     */
    PASSWORD(SshConfigMessages.message("authentication.type.password.radio", "Password"), "password"),
    PRIVATE_KEY(SshConfigMessages.message("authentication.type.private.key.radio", "Private key"), "key");

    @Nls
    private final String label;
    private final String xmlValue;

    AuthType(@Nls String label, String xmlValue) {
        this.label = label;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public AuthType[] getValues() {
        return AuthType.values();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
