package com.welneria.internal.gui.selector.table;

import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.validation.ValidationResult;

/**
 * One row of a selector table. The columns are the constants of an enum that implements
 * {@link ColumnSpecProvider}; the column index is the constant's ordinal. Subclasses read and
 * write the values per constant and can check a new value before it is written.
 */
public abstract class TableRow<C extends Enum<C>> extends ExpandableRow {

    protected abstract Class<C> getColumnClass();

    protected abstract Object getValueAt(C column);

    /**
     * Writes an edited value. Rows without editable columns need not override this.
     */
    protected void setValueAt(Object value, C column) {
    }

    /**
     * Checks an edited value before it is written. The default accepts every value.
     */
    protected ValidationResult validate(Object oldValue, Object newValue, C column, SelectorTablePanel table) {
        return ValidationResult.OK;
    }

    public C getColumn(int columnIndex) {
        return getColumnClass().getEnumConstants()[columnIndex];
    }

    @Override
    public Object getValueAt(int columnIndex) {
        return getValueAt(getColumn(columnIndex));
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
        setValueAt(value, getColumn(columnIndex));
    }

    /**
     * A cell is editable when its column spec says so.
     */
    @Override
    public boolean isCellEditable(int columnIndex) {
        C column = getColumn(columnIndex);
        return column instanceof ColumnSpecProvider provider && provider.getColumnSpec().isEditable();
    }

    public ValidationResult validateValue(Object newValue, int columnIndex, SelectorTablePanel table) {
        return validate(getValueAt(columnIndex), newValue, getColumn(columnIndex), table);
    }

    /**
     * True if the new row shows the same item, so a refresh can keep this row and its selection.
     */
    public boolean isEquivalentForRefresh(TableRow newItem) {
        return equals(newItem);
    }
}
