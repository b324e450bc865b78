package com.install4j.runtime.installer.config.laf;

import com.welneria.internal.util.XMLEnum;

/**
 * The look and feel family of installer applications.
 */
public enum LookAndFeelType implements XMLEnum {
    /**
     * FlatLaf themes.
     */
    CROSS_PLATFORM("crossPlatform", "Cross-platform (FlatLaf)"),
    /**
     * The default look and feel of the platform.
     */
    NATIVE("native", "Native"),
    /**
     * Set by a user-supplied {@link com.install4j.api.laf.LookAndFeelHandler}.
     */
    CUSTOM("custom", "Custom");

    private final String xmlValue;
    private final String displayName;

    LookAndFeelType(String xmlValue, String displayName) {
        this.xmlValue = xmlValue;
        this.displayName = displayName;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
