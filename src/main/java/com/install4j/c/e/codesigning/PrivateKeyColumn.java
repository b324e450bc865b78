/*
 * Column definitions for the private key table: LABEL, then ID, both String columns 200 wide.
 * Their declaration order gives the indices 0 and 1 that the chooser dialogs use, and toString
 * returns the column title.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;

public enum PrivateKeyColumn implements ColumnSpecProvider {
    LABEL(new ColumnSpec().setTitle(Messages2.message("codeSigning.privateKey.label.column", "Label")).setWidth(200).setColumnClass(String.class)),
    ID(new ColumnSpec().setTitle(Messages2.message("codeSigning.privateKey.id.column", "ID")).setWidth(200).setColumnClass(String.class));

    private final ColumnSpec columnSpec;

    PrivateKeyColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }

    @Override
    public String toString() {
        return columnSpec.getTitle();
    }
}
