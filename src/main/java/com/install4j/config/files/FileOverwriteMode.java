/*
 * Defines the overwrite policies a file entry can choose from, each tied to a constant of the
 * public OverwriteMode API whose translated name serves as its label. Each constant carries three
 * identities: a camel-case XML token, a numeric index and the display text. The index is what
 * matches compares against.
 */
package com.install4j.config.files;

import com.welneria.internal.util.ValueMatcher;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.api.context.OverwriteMode;
import com.install4j.config.ConfigMessages;

import java.util.Objects;

import org.jetbrains.annotations.Nls;

public enum FileOverwriteMode implements XMLEnum, ValueMatcher {
    @XsdDoc("Existing destination file is never replaced.")
    NEVER("never", 0, ConfigMessages.translateEnumMessage(OverwriteMode.class, OverwriteMode.NEVER)),
    @XsdDoc("Existing destination file is always replaced.")
    ALWAYS("always", 1, ConfigMessages.translateEnumMessage(OverwriteMode.class, OverwriteMode.ALWAYS)),
    @XsdDoc("Replace files only when the source file is newer; older destination is skipped silently.")
    IF_NEWER("ifNewer", 2, ConfigMessages.translateEnumMessage(OverwriteMode.class, OverwriteMode.IF_NEWER)),
    @XsdDoc("Replace files when the source is newer; otherwise prompt the user.")
    IF_NEWER_OTHERWISE_ASK("ifNewerOtherwiseAsk", 3, ConfigMessages.translateEnumMessage(OverwriteMode.class, OverwriteMode.IF_NEWER_OTHERWISE_ASK)),
    @XsdDoc("Prompt the user when the destination wasn't installed by a previous run; silently keep otherwise.")
    ALWAYS_ASK_EXCEPT_FOR_UPDATE("alwaysAskExceptForUpdate", 4, ConfigMessages.translateEnumMessage(OverwriteMode.class, OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE)),
    @XsdDoc("Always prompt the user, even on update installations.")
    ALWAYS_ASK("alwaysAsk", 5, ConfigMessages.translateEnumMessage(OverwriteMode.class, OverwriteMode.ALWAYS_ASK));

    private final String xmlValue;
    /**
     * Indices run from 0 to 5 in declaration order; the default mode used by BaseFileEntry,
     * ALWAYS_ASK_EXCEPT_FOR_UPDATE, has index 4.
     */
    private final int index;
    private final String description;

    FileOverwriteMode(String xmlValue, int index, @Nls String description) {
        this.xmlValue = xmlValue;
        this.index = index;
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public FileOverwriteMode[] getAll() {
        return values();
    }

    @Override
    public boolean matches(String value) {
        // Example: ALWAYS matches "1" but not "always" or "01"; a null value never matches,
        // because Integer.toString never returns null.
        return Objects.equals(Integer.toString(index), value);
    }

    @Override
    public String toString() {
        // Returns the translated label rather than the constant name; use getXMLValue or name()
        // where a stable identity is needed.
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return getAll();
    }
}
