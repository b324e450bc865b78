/*
 * Lists the two ways a directory's contents can be placed in the distribution tree, each with a
 * localized label for display and a fixed token for XML.
 */
package com.install4j.config.files;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum DirEntryMode implements XMLEnum {
    @XsdDoc("Add the directory's contents directly under the currently selected distribution-tree node.")
    DIRECT(ConfigMessages.formatMessage("dir.entry.mode.direct", "Add directly to the currently selected node in the distribution tree"), "direct"),
    @XsdDoc("Add the contents under a subdirectory whose name comes from `subdirName`.")
    SUBDIR(ConfigMessages.formatMessage("dir.entry.mode.subdir", "Add to subdirectory:"), "subdir");

    private final String description;
    private final String xmlValue;

    /**
     * toString returns the localized description, so UI lists show the label while the stored form
     * uses xmlValue.
     */
    DirEntryMode(@Nls String description, String xmlValue) {
        this.description = description;
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public DirEntryMode[] getAll() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAll();
    }
}
