package com.install4j.build.ui.dialogs.icon;

import static com.install4j.build.Messages2.message;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.editor.files.AbstractFileSelector;

/**
 * Column order matters: ImageFileRow fires cell updates with SIZE.ordinal() as the column index,
 * so reordering the constants shifts indices.
 */
public enum ImageTableColumn implements ColumnSpecProvider {
    /**
     * Only the path column is editable. SIZE is read from the image file.
     */
    FILE(new ColumnSpec()
            .withName(message("icon.imageFile.column", "Cross-Platform Image File"))
            .withColumnClass(String.class)
            .withEditorContext(AbstractFileSelector.editorContext)
            .withEditable(true)
    ),
    SIZE(new ColumnSpec()
            .withName(message("icon.size.column", "Size"))
            .withColumnClass(String.class)
            .withPreferredWidth(100)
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
