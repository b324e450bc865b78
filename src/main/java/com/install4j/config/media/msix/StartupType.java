/*
 * Lists the three start types of a packaged service, each pairing the value written to XML with a
 * localized label.
 */
package com.install4j.config.media.msix;

import com.welneria.internal.util.XMLEnum;
import com.install4j.build.Messages2;

/**
 * Start type of a packaged Windows service, with the value the MSIX manifest uses.
 */
public enum StartupType implements XMLEnum {
    AUTO("auto", Messages2.message("msix.service.startupType.auto", "Automatic")),
    MANUAL("manual", Messages2.message("msix.service.startupType.manual", "Manual")),
    DISABLED("disabled", Messages2.message("msix.service.startupType.disabled", "Disabled"));

    private final String xmlValue;
    private final String displayName;

    StartupType(String xmlValue, String displayName) {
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

    /**
     * Returns the label, not the XML value, so code that stores or compares the manifest form must
     * use getXMLValue.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
