package com.welneria.internal.gui.selector.table;

/**
 * Implemented by the column enums of a selector table: each constant is one column, in declaration
 * order.
 */
public interface ColumnSpecProvider {
    ColumnSpec getColumnSpec();
}
