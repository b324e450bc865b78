package com.install4j.config.jre;

import com.welneria.internal.util.XMLEnum;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

/**
 * A predefined set of JDK modules for a bundled JRE: the modules of a classic JRE, or all modules
 * of the JDK. The label is localized display text, and xmlValue is the stable key stored in
 * project files.
 */
public enum ModuleSet implements XMLEnum {
    JRE(ConfigMessages.formatMessage("module.set.jre", "Modules of a classic JRE", new Object[0]), "jre"),
    ALL(ConfigMessages.formatMessage("module.set.all", "All modules of the JDK", new Object[0]), "all");

    private final String label;
    private final String xmlValue;

    ModuleSet(@Nls String label, String key) {
        this.label = label;
        // Renaming a key makes existing project files that use the old value unreadable.
        this.xmlValue = key;
    }

    /**
     * Appended to the key of a default modules entry, so that entries of different sets differ.
     */
    public String getKeySuffix() {
        return "#" + xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ModuleSet[] getValues() {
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
