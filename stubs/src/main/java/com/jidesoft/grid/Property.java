/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.Property: only the members this
 * project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.Arrays;
import java.util.Objects;

/**
 * One row of a {@link PropertyTable}: a named, typed value with a display name, a description and
 * a category. Column 0 shows the property (its display name), column 1 its value; the value is
 * edited with the cell editor that {@link CellEditorManager} has for its type and
 * {@link EditorContext}, and shown and parsed with the converter for its type and
 * {@link ConverterContext}.
 * <p>
 * Category rows ({@link #isCategoryRow()}) group properties and hold no value.
 */
public abstract class Property extends ExpandableRow {
    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_VALUE = 1;

    private String name;
    private String displayName;
    private String description;
    private String category;
    private Class<?> type;
    private boolean editable = true;
    private boolean hidden;
    private boolean categoryRow;
    private EditorContext editorContext;
    private ConverterContext converterContext;

    protected Property() {
    }

    protected Property(String name) {
        this.name = name;
    }

    protected Property(String name, String description) {
        this(name);
        this.description = description;
    }

    protected Property(String name, String description, Class<?> type) {
        this(name, description);
        this.type = type;
    }

    protected Property(String name, String description, Class<?> type, String category) {
        this(name, description, type);
        this.category = category;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Whether a value is set.
     */
    public boolean hasValue() {
        return getValue() != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The names of the parent properties and this one, joined with dots; category rows are left out.
     */
    public String getFullName() {
        Expandable parent = getParent();
        if (parent instanceof Property parentProperty && !parentProperty.isCategoryRow()) {
            return parentProperty.getFullName() + "." + getName();
        }
        return getName();
    }

    /**
     * The label shown in the name column; the name if none is set.
     */
    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable && !categoryRow;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Hidden properties are left out of the table.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isCategoryRow() {
        return categoryRow;
    }

    public void setCategoryRow(boolean categoryRow) {
        this.categoryRow = categoryRow;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    @Override
    public Object getValueAt(int columnIndex) {
        return switch (columnIndex) {
            case COLUMN_NAME -> this;
            case COLUMN_VALUE -> categoryRow ? null : getValue();
            default -> null;
        };
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
        if (columnIndex == COLUMN_VALUE && isEditable()) {
            setValue(value);
        }
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
        return columnIndex == COLUMN_VALUE && isEditable();
    }

    /**
     * Whether two values of this property are the same, arrays compared by content.
     */
    public boolean isSameValue(Object oldValue, Object newValue) {
        if (oldValue instanceof Object[] a && newValue instanceof Object[] b) {
            return Arrays.deepEquals(a, b);
        }
        return Objects.equals(oldValue, newValue);
    }

    /**
     * The display name, which is what the name column and copied cells show.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }
}
