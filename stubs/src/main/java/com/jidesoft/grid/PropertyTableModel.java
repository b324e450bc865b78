/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.PropertyTableModel: only the
 * members this project calls.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Two-column model (name, value) over a list of {@link Property} objects. Properties with a
 * category are grouped under a category row per category (in the order the categories first
 * appear); hidden properties are left out. Category rows start expanded.
 *
 * @param <T> the property type
 */
public class PropertyTableModel<T extends Property> extends TreeTableModel<T> {
    private static final String[] COLUMN_NAMES = {"Name", "Value"};

    private final SwingPropertyChangeSupport changeSupport = new SwingPropertyChangeSupport(this);
    private List<T> originalProperties;

    public PropertyTableModel() {
        this(new ArrayList<>());
    }

    public PropertyTableModel(List<T> properties) {
        this.originalProperties = properties != null ? properties : new ArrayList<>();
        refresh();
    }

    /**
     * The properties as given to the model.
     */
    public List<T> getOriginalProperties() {
        return originalProperties;
    }

    /**
     * Replaces the properties and rebuilds the rows.
     */
    public void setOriginalProperties(List<T> properties) {
        this.originalProperties = properties != null ? properties : new ArrayList<>();
        refresh();
    }

    /**
     * Rebuilds the rows from the properties. Rows keep their expansion state; new category rows
     * start expanded, other new rows collapsed.
     */
    public void refresh() {
        Set<String> expanded = new HashSet<>();
        Set<String> collapsed = new HashSet<>();
        for (T row : getRows(true)) {
            if (row.hasChildren()) {
                (row.isExpanded() ? expanded : collapsed).add(key(row));
            }
        }
        List<T> rows = buildProperties(new ArrayList<>(originalProperties));
        for (T row : rows) {
            expandInitially(row, expanded, collapsed);
        }
        setOriginalRows(rows);
    }

    private void expandInitially(Property row, Set<String> expanded, Set<String> collapsed) {
        if (row.hasChildren()) {
            String key = key(row);
            row.setExpanded(expanded.contains(key) || row.isCategoryRow() && !collapsed.contains(key));
            for (Object child : row.getChildren()) {
                if (child instanceof Property childProperty) {
                    expandInitially(childProperty, expanded, collapsed);
                }
            }
        }
    }

    private static String key(Property property) {
        return (property.isCategoryRow() ? "category:" : "property:") + property.getFullName();
    }

    /**
     * The top-level rows for the properties: category rows holding the properties of their
     * category, and the properties without a category. Hidden properties are left out.
     */
    @SuppressWarnings("unchecked")
    protected List<T> buildProperties(List<T> properties) {
        List<T> rows = new ArrayList<>();
        Map<String, Property> categories = new LinkedHashMap<>();
        for (T property : properties) {
            if (property.isHidden()) {
                continue;
            }
            String category = property.getCategory();
            if (property.isCategoryRow() || category == null || category.isEmpty()) {
                rows.add(property);
            } else {
                Property categoryRow = categories.get(category);
                if (categoryRow == null) {
                    categoryRow = createCategoryProperty(category);
                    categories.put(category, categoryRow);
                    rows.add((T) categoryRow);
                }
                categoryRow.addChild(property);
            }
        }
        return rows;
    }

    /**
     * The row that groups the properties of a category.
     */
    protected Property createCategoryProperty(String category) {
        CategoryRow row = new CategoryRow(category);
        row.setCategoryRow(true);
        return row;
    }

    /**
     * The property shown at the row index, or null.
     */
    public T getPropertyAt(int rowIndex) {
        return getRowAt(rowIndex);
    }

    /**
     * The property with the full name (see {@link Property#getFullName()}), or null.
     */
    public T getProperty(String fullName) {
        for (T row : getRows(true)) {
            if (!row.isCategoryRow() && fullName.equals(row.getFullName())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }

    /**
     * Column 0 holds the property itself (shown by its display name), column 1 its value.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return super.getValueAt(rowIndex, columnIndex);
    }

    /**
     * Sets the property's value and tells the listeners if it changed.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        T property = getPropertyAt(rowIndex);
        if (property == null || columnIndex != Property.COLUMN_VALUE || !property.isEditable()) {
            return;
        }
        Object oldValue = property.getValue();
        property.setValue(value);
        Object newValue = property.getValue();
        if (!compares(oldValue, newValue)) {
            firePropertyChange(property.getFullName(), oldValue, newValue);
        } else {
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        T property = getPropertyAt(rowIndex);
        return property != null && columnIndex == Property.COLUMN_VALUE && property.isEditable();
    }

    /**
     * Whether two values of a property are the same (no change).
     */
    protected boolean compares(Object oldValue, Object newValue) {
        if (oldValue instanceof Object[] a && newValue instanceof Object[] b) {
            return java.util.Arrays.deepEquals(a, b);
        }
        return java.util.Objects.equals(oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Tells the listeners that the property (by name or full name) changed, unless old and new
     * value are the same, and repaints its row.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (compares(oldValue, newValue)) {
            return;
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
            listener.propertyChange(event);
        }
        List<T> rows = getRows(false);
        for (int i = 0; i < rows.size(); i++) {
            T row = rows.get(i);
            if (!row.isCategoryRow() && (propertyName.equals(row.getFullName()) || propertyName.equals(row.getName()))) {
                fireTableRowsUpdated(i, i);
            }
        }
    }

    /**
     * Category row created by {@link #createCategoryProperty(String)}.
     */
    private static final class CategoryRow extends Property {
        CategoryRow(String category) {
            super(category);
            setCategory(category);
            setEditable(false);
        }

        @Override
        public Object getValue() {
            return null;
        }

        @Override
        public void setValue(Object value) {
        }
    }
}
