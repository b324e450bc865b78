package com.install4j.c.e.dialogs;

import com.install4j.launcher2.LanguageRegistry;
import com.install4j.launcher2.LanguageRegistry.LanguageEntry;

import javax.swing.JComboBox;

/**
 * Drop-down of the languages that installers can be localized in, in the order of the language
 * registry. Each entry is shown with its display name.
 */
public class LanguageComboBox extends JComboBox<LanguageEntry> {

    public LanguageComboBox() {
        super(LanguageRegistry.getInstance().getLanguages());
    }

    /**
     * The selected language, or null if none is selected.
     */
    public LanguageEntry getSelectedLanguage() {
        return (LanguageEntry) getSelectedItem();
    }
}
