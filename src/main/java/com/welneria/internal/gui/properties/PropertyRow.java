package com.welneria.internal.gui.properties;

import com.welneria.internal.gui.selector.table.TableRow;
import com.welneria.internal.util.Modifiable;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Row of an {@link AbstractPropertyPanel}: a named value that is either overridden or shows its
 * default. A null value means the row is not overridden.
 */
public abstract class PropertyRow extends TableRow<PropertyColumn> {
    private String value;
    private final Modifiable modificationListener;

    /**
     * @param value the overridden value, or null if the row shows its default
     * @param modificationListener told after every change of the value
     */
    protected PropertyRow(@Nullable String value, Modifiable modificationListener) {
        this.value = value;
        this.modificationListener = modificationListener;
    }

    @Nls
    protected abstract String getRowName();

    protected abstract String getDefaultValue();

    /**
     * Writes the current value (null for the default) to where the row keeps it.
     */
    protected abstract void storeValue();

    /**
     * Called after the value changed, with the former and the new value.
     */
    protected void valueChanged(@Nullable String fromString, @Nullable String toString) {
    }

    @Nullable
    public String getValue() {
        return value;
    }

    /**
     * Sets the overridden value; null resets the row to its default.
     */
    public void setValue(@Nullable String newValue) {
        if (value == null ? newValue == null : value.equals(newValue)) {
            return;
        }
        String oldValue = value;
        value = newValue;
        storeValue();
        valueChanged(oldValue, newValue);
        if (modificationListener != null) {
            modificationListener.modified();
        }
    }

    public boolean isOverridden() {
        return value != null;
    }

    @Override
    protected Class<PropertyColumn> getColumnClass() {
        return PropertyColumn.class;
    }

    @Override
    protected Object getValueAt(PropertyColumn column) {
        return switch (column) {
            case NAME -> getRowName();
            case VALUE -> isOverridden() ? value : getDefaultValue();
        };
    }

    @Override
    protected void setValueAt(Object newValue, PropertyColumn column) {
        if (column == PropertyColumn.VALUE) {
            setValue(newValue == null ? null : newValue.toString());
        }
    }
}
