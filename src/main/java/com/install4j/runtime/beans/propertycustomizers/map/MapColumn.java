/*
 * Defines the two editable string columns of the key/value table, with localized titles and
 * preferred widths of 150 for the key and 300 for the value. The declaration order KEY, VALUE is
 * what MapSelector maps column indexes onto.
 */
package com.install4j.runtime.beans.propertycustomizers.map;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.install4j.runtime.beans.BeanMessages;

public enum MapColumn implements ColumnSpecProvider {
    KEY(new ColumnSpec().setTitle(BeanMessages.message("map.column.key", "Key")).setWidth(150)
            .setColumnClass(String.class).setEditable(true)),
    VALUE(new ColumnSpec().setTitle(BeanMessages.message("map.column.value", "Value")).setWidth(300)
            .setColumnClass(String.class).setEditable(true));

    private final ColumnSpec columnSpec;

    MapColumn(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    @Override
    public ColumnSpec getColumnSpec() {
        return columnSpec;
    }
}
