/*
 * Declares the file selector's only column: an editable String column tagged with
 * AbstractFileSelector.editorContext, so the selector gives it the file editor and the path
 * renderer.
 */
package com.install4j.editor.files;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;

public enum FileColumnType implements ColumnSpecProvider {

    FILE(new ColumnSpec()
            .setTitle(Messages2.message("multipleFiles.file.column", "File"))
            .setColumnClass(String.class)
            .setEditorContext(AbstractFileSelector.editorContext)
            .setEditable(true));

    private final ColumnSpec columnSpec;

    FileColumnType(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
