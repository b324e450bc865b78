/*
 * Lists the two macOS document roles, each with a localized label from toString and a lowercase
 * XML value that getCapitalizedXmlValue capitalizes.
 */
package com.install4j.config.launcher;

import com.welneria.internal.util.XMLEnum;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum MacRole implements XMLEnum {
    VIEWER(ConfigMessages.formatMessage("mac.association.role.viewer", "Viewer"), "viewer"),
    EDITOR(ConfigMessages.formatMessage("mac.association.role.editor", "Editor"), "editor");

    private final String label;
    private final String xmlValue;

    MacRole(@Nls String label, String xmlValue) {
        this.label = label;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public String toString() {
        return label;
    }

    public MacRole[] getValues() {
        return values();
    }

    /**
     * For example, "editor" becomes "Editor".
     */
    public String getCapitalizedXmlValue() {
        return Character.toUpperCase(xmlValue.charAt(0)) + xmlValue.substring(1);
    }

    @Override
    public Enum[] getXMLEnums() {
        return getValues();
    }
}
