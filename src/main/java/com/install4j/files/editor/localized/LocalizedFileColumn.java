/*
 * Defines the two columns of the localized file table, and declaration order becomes the column
 * index. The first shows the language through LanguageStyledCellRenderer; the second is an
 * editable String file column.
 */
package com.install4j.files.editor.localized;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;
import com.install4j.language.selector.LanguageStyledCellRenderer;

public enum LocalizedFileColumn implements ColumnSpecProvider {
    LANGUAGE_NAME(new ColumnSpec()
            .setTitle(Messages2.messageRef("languages.selector.column.language"))
            .setWidth(100)
            .setRendererClass(LanguageStyledCellRenderer.class)),
    /**
     * This editor context marks the column for LocalizedFileSelector, which gives it its own file
     * editor and renderer and keeps it, at index 1, selected.
     */
    LOCALIZED_FILE(new ColumnSpec()
            .setTitle(Messages2.message("localizedFile.localizedFile.column", "Localized file"))
            .setWidth(400)
            .setColumnClass(String.class)
            .setEditorContext(LocalizedFileSelector.editorContext)
            .setEditable(true));

    private final ColumnSpec columnSpec;

    private LocalizedFileColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
