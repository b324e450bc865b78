/*
 * Lists the two ways output redirection treats its target, each with a localized label, an XML
 * value for persistence and a prefix string.
 */
package com.install4j.launcher2;

import com.welneria.internal.util.XMLEnum;
import com.install4j.launcher.Messages2;

import org.jetbrains.annotations.Nls;

public enum RedirectionMode implements XMLEnum {

    OVERWRITE(Messages2.message("redirection.mode.overwrite", "Overwrite"), "overwrite", ""),
    APPEND   (Messages2.message("redirection.mode.append", "Append"), "append", "+");

    private final String label;
    private final String xmlValue;
    private final String prefix;

    /**
     * Labels are localized once, when the enum class is initialized.
     */
    private RedirectionMode(@Nls String label, String xmlValue, String prefix) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.prefix = prefix;
    }

    /**
     * Returns the prefix of this mode ("+" for append, empty for overwrite).
     */
    public String getPrefix() {
        return prefix;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * Returns a new array of both constants on each call; getXMLEnums exposes it for XML mapping.
     */
    public RedirectionMode[] getValues() {
        return values();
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
