/*
 * Lists the code inspection levels, each with a display label from EditorConfigMessages, a value
 * stored in XML and an optional HTML description that serves as its key. The texts are looked up
 * once, when the enum is initialized.
 */
package com.welneria.codeeditor.keymap;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nls;

/**
 * Defines the code inspection level
 */
public enum ProblemsLevel implements XMLEnum, KeyProvider {
    /** No problem inspection */
    NONE(EditorConfigMessages.message("problems.level.none.radio", "None"), "none", null),
    /** Only errors are shown */
    ERRORS(EditorConfigMessages.message("problems.level.errors.radio", "Errors only"), "errors",
        EditorConfigMessages.html("problems.level.errors",
            "Only problems that prevent code compilation are displayed. Errors show as red underlines in the editor and red stripes in the right gutter.")),
    /** Errors and warnings are shown */
    ALL(EditorConfigMessages.message("problems.level.all.radio", "Errors and Warnings"), "all",
        EditorConfigMessages.html("problems.level.all",
            "In addition to errors, warnings are displayed. Warnings cover all kinds of suspicious conditions that could be sources of bugs, such as an unused local variable. Warnings are displayed as yellow backgrounds in the editor and yellow stripes in the right gutter."));

    /**
     * xmlValue is the persisted form, such as errors; description is null for NONE.
     */
    private final String label;
    private final String xmlValue;
    @NonLocalized
    private final String description;

    ProblemsLevel(@Nls String label, String xmlValue, @NonLocalized String description) {
        this.label = label;
        this.xmlValue = xmlValue;
        this.description = description;
    }

    @Override
    public String getKey() {
        // Returns the HTML description, so NONE yields null.
        return description;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    public ProblemsLevel[] getLevels() {
        return values();
    }

    @Override
    public String toString() {
        // Returns the localized label, for example Errors only for ERRORS when the bundle supplies
        // no other text.
        return label;
    }

    @Override
    public Enum[] getXMLEnums() {
        // All three levels, in declaration order, are the allowed XML values.
        return getLevels();
    }
}
