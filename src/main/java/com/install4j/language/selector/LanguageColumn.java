/*
 * Defines the two columns of the additional-languages table. Each column carries a column spec
 * with its title, width and renderer or editor settings, and the selector panel reads that spec
 * through getColumnSpec.
 */
package com.install4j.language.selector;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;

public enum LanguageColumn implements ColumnSpecProvider {

    LANGUAGE_NAME(new ColumnSpec()
            .setTitle(Messages2.message("languages.selector.column.language", "Language", new Object[0]))
            .setWidth(100)
            .setRendererClass(LanguageStyledCellRenderer.class)
    ),
    /**
     * This column is the second constant, so it has index 1, which the panel keeps selected. Its
     * column class is String and its editor context is the shared i18n context, and
     * isLocalizationColumn needs both to swap in the file editor and renderer, so changing the
     * order or either setting changes that behaviour.
     */
    CUSTOM_LOCALIZATION_FILE(new ColumnSpec()
            .setTitle(Messages2.messageRef("languages.customLocalizationFile.label"))
            .setWidth(400)
            .setColumnClass(String.class)
            .setEditorContext(LanguageSelectorPanel.i18nFileContext)
            .setEditable(true)
            .setHelpText(Messages2.html("languages.selector.column.customLocalizationFile.help", "The message keys in the custom localization files for additional languages should be the same as in the one for the principal language.<p>If a key is missing, the key from the principal language is used.</p>"))
    );

    private final ColumnSpec columnSpec;

    LanguageColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
