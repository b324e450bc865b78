/*
 * Row type for the pattern table, typed by PatternColumn and created by PatternSelector for each
 * new entry.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.selector.table.AbstractRow;

public class PatternTableModel extends AbstractRow<PatternColumn> {

    public PatternTableModel(String cardIdentifier, PatternSelector patternSelector) {
        super(cardIdentifier, patternSelector);
    }

    @Override
    protected Class<PatternColumn> getColumnClass() {
        return PatternColumn.class;
    }
}
