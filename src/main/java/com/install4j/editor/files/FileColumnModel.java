/*
 * Table row for the file selector, built from edited text and its owning panel, with
 * FileColumnType defining its columns.
 */
package com.install4j.editor.files;

import com.welneria.internal.gui.selector.table.AbstractRow;

public class FileColumnModel extends AbstractRow<FileColumnType> {
    public FileColumnModel(String editorValue, FileSelectorPanel model) {
        super(editorValue, model);
    }

    @Override
    protected Class<FileColumnType> getColumnClass() {
        return FileColumnType.class;
    }
}
