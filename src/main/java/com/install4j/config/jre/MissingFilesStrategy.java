/*
 * Enumerates three reactions to missing files. Each pairs a localized label, returned by toString,
 * with a fixed string returned by getXMLValue for the XML form.
 */
package com.install4j.config.jre;

import com.welneria.internal.util.XMLEnum;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum MissingFilesStrategy implements XMLEnum {
    IGNORE(ConfigMessages.formatMessage("missing.files.strategy.ignore", "Ignore", new Object[0]), "ignore"),
    WARN(ConfigMessages.formatMessage("missing.files.strategy.warn", "Print a warning and continue", new Object[0]), "warn"),
    ERROR(ConfigMessages.formatMessage("missing.files.strategy.error", "Raise an error and abort", new Object[0]), "error");

    private final String label;
    private final String xmlValue;

    /**
     * The second argument becomes the XML value, for example "warn" for WARN.
     */
    MissingFilesStrategy(@Nls String label, String key) {
        this.label = label;
        this.xmlValue = key;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public MissingFilesStrategy[] getValues() {
        return values();
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        // Returns a fresh array from values() on every call.
        return getValues();
    }
}
