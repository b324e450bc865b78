/*
 * Defines the two columns of the image file table, each with its title, value class and editing
 * options, through the ColumnSpecProvider interface that the table reads.
 */
package com.install4j.build.ui.dialogs.icon;

import static com.install4j.build.Messages2.message;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.editor.files.AbstractFileSelector;

public enum ImageTableColumn implements ColumnSpecProvider {
    /**
     * The only editable column; its edits reach ImageFileRow, which reloads the image size.
     */
    FILE(new ColumnSpec()
            .setTitle(message("icon.imageFile.column", "Cross-Platform Image File"))
            .setColumnClass(String.class)
            .setEditorContext(AbstractFileSelector.editorContext)
            .setEditable(true)
    ),
    /**
     * Read-only and 100 pixels wide; its value comes from the row's computed size text.
     */
    SIZE(new ColumnSpec()
            .setTitle(message("icon.size.column", "Size"))
            .setColumnClass(String.class)
            .setWidth(100)
    ),
    ;

    private final ColumnSpec columnSpec;

    ImageTableColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
