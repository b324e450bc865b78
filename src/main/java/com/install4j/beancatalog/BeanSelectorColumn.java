package com.install4j.beancatalog;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;

/**
 * The single column of a bean selector. Its value is the row itself, so the renderers see the
 * row with its config and its place in the tree.
 */
public enum BeanSelectorColumn implements ColumnSpecProvider {
    BEAN(new ColumnSpec().setColumnClass(ConfigTableRow.class).setRendererClass(BeanCellComponent.class).setWidth(200));

    private final ColumnSpec columnSpec;

    BeanSelectorColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
