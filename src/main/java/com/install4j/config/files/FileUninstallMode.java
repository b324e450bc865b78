/*
 * Defines the uninstall policies for a file entry, each tied to a constant of the public
 * UninstallMode API that supplies its translated label. Each constant carries an XML token, a
 * numeric index from 0 to 4 and that label. findByIndex and matches work on the index; getXMLValue
 * works on the token.
 */
package com.install4j.config.files;

import com.welneria.internal.util.ValueMatcher;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.api.context.UninstallMode;
import com.install4j.config.ConfigMessages;

import java.util.Objects;

import org.jetbrains.annotations.Nls;

public enum FileUninstallMode implements XMLEnum, ValueMatcher {
    @XsdDoc("Delete the file on uninstallation only if the installer created it. Default.")
    IF_CREATED("ifCreated", 0, ConfigMessages.translateEnumMessage(UninstallMode.class, UninstallMode.IF_CREATED)),
    @XsdDoc("Never delete the file on uninstallation.")
    NEVER("never", 1, ConfigMessages.translateEnumMessage(UninstallMode.class, UninstallMode.NEVER)),
    @XsdDoc("Always delete the file on uninstallation, even if the user replaced it. Handle with care.")
    ALWAYS("always", 2, ConfigMessages.translateEnumMessage(UninstallMode.class, UninstallMode.ALWAYS)),
    @XsdDoc("Like `ifCreated`, but skip deletion when uninstalling as part of an update.")
    IF_CREATED_BUT_NOT_FOR_UPDATE("ifCreatedButNotForUpdate", 3, ConfigMessages.translateEnumMessage(UninstallMode.class, UninstallMode.IF_CREATED_BUT_NOT_FOR_UPDATE)),
    @XsdDoc("Like `always`, but skip deletion when uninstalling as part of an update.")
    ALWAYS_BUT_NOT_FOR_UPDATE("alwaysButNotForUpdate", 4, ConfigMessages.translateEnumMessage(UninstallMode.class, UninstallMode.ALWAYS_BUT_NOT_FOR_UPDATE));

    private final String xmlValue;
    private final int index;
    private final String description;

    FileUninstallMode(String xmlValue, int index, @Nls String description) {
        this.xmlValue = xmlValue;
        this.index = index;
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Linear search over values(); an index outside 0 to 4, such as 7, returns null, so callers
     * must handle that case.
     */
    public static FileUninstallMode findByIndex(int index) {
        for (FileUninstallMode fileUninstallMode : values()) {
            if (fileUninstallMode.index == index) {
                return fileUninstallMode;
            }
        }
        return null;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public FileUninstallMode[] getAll() {
        return values();
    }

    @Override
    public boolean matches(String value) {
        // Example: ALWAYS has index 2 and matches only the string "2", not "always".
        return Objects.equals(Integer.toString(index), value);
    }

    @Override
    public String toString() {
        // Returns the translated label rather than the constant name.
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAll();
    }
}
