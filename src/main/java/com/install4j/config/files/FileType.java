/*
 * Classifies a file entry as a regular file, a launcher or the installer application, each with a
 * localized label, an XML token and a patchable flag.
 */
package com.install4j.config.files;

import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.config.ConfigMessages;

import org.jetbrains.annotations.Nls;

public enum FileType implements XMLEnum {
    REGULAR(ConfigMessages.formatMessage("file.type.regular", "Regular file"), "regular", false),
    @XsdDoc("Marks this file as a launcher executable; install4j patches it during media build.")
    LAUNCHER(ConfigMessages.formatMessage("file.type.launcher", "Launcher"), "launcher", true),
    @XsdDoc("The installer's own application image. Tooling-managed; do not set manually.")
    INSTALLER_APPLICATION(ConfigMessages.formatMessage("file.type.installer.application", "Installer application"), "installerApplication", true);

    private final String description;
    private final String xmlValue;
    /**
     * True for LAUNCHER and INSTALLER_APPLICATION, and false only for REGULAR, the default in
     * FileSelectionEntry.
     */
    private final boolean patchable;

    FileType(@Nls String description, String xmlValue, boolean patchable) {
        this.description = description;
        this.xmlValue = xmlValue;
        this.patchable = patchable;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public FileType[] getAll() {
        return values();
    }

    public boolean isPatchable() {
        return patchable;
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
