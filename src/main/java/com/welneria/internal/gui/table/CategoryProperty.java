package com.welneria.internal.gui.table;

import com.jidesoft.grid.Property;

/**
 * The row of a property table that heads one category; the category's properties are its
 * children. It has no value of its own.
 */
public class CategoryProperty extends Property {

    public CategoryProperty(String category) {
        super(category, null, null, category);
        setDisplayName(category);
        setCategoryRow(true);
        setEditable(false);
        setExpanded(true);
    }

    @Override
    public Object getValue() {
        return null;
    }

    /**
     * A category has no value, so a value set on it is dropped.
     */
    @Override
    public void setValue(Object value) {
    }
}
