/*
 * Defines the single column of the pattern table: an editable String column titled Pattern, whose
 * ColumnSpec instance PatternSelector compares by identity to choose its editor.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.build.Messages2;

public enum PatternColumn implements ColumnSpecProvider {
    PATTERN (new ColumnSpec().setTitle(Messages2.message("codeSigning.pattern.column", "Pattern"))
            .setColumnClass(String.class)
            .setEditable(true))
    ;

    private final ColumnSpec columnSpec;

    PatternColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
