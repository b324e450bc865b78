/*
 * Takes its column count, names and classes from the panel's column spec providers, and reports
 * each cell write that really changes a value back to the panel through cellEdited.
 */
package com.welneria.internal.gui.selector.table;

import com.jidesoft.grid.TreeTableModel;

/**
 * Table model of a {@link SelectorTablePanel}. The rows form a tree (flat tables only use top-level
 * rows); the columns come from the panel's column specs.
 */
public class SelectorTableModel extends TreeTableModel<TableRow> {
    private final SelectorTablePanel<?> panel;

    public SelectorTableModel(SelectorTablePanel<?> panel) {
        this.panel = panel;
    }

    public SelectorTablePanel<?> getPanel() {
        return panel;
    }

    @Override
    public int getColumnCount() {
        return panel.getColumnSpecsProviders().length;
    }

    @Override
    public String getColumnName(int column) {
        return panel.getColumnTitle(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // A spec without a column class falls back to Object.
        Class<?> columnClass = panel.getColumnSpecsProviders()[column].getColumnSpec().getColumnClass();
        return columnClass != null ? columnClass : Object.class;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        TableRow row = getRowAt(rowIndex);
        // An index with no row writes nothing and reports nothing.
        if (row == null) {
            return;
        }
        // The old value is read before super.setValueAt overwrites it, since the comparison needs
        // both.
        Object oldValue = row.getValueAt(columnIndex);
        super.setValueAt(value, rowIndex, columnIndex);
        // A null-safe comparison with equals: old "a" and new "a" report nothing, while old null
        // and new "" report a change.
        if (oldValue == null ? value != null : !oldValue.equals(value)) {
            panel.cellEdited(row, columnIndex, oldValue, value);
        }
    }
}
