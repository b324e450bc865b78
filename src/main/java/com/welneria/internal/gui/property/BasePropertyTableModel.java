package com.welneria.internal.gui.property;

import com.welneria.internal.gui.table.CategoryProperty;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.List;

/**
 * Model of a property table. Properties are grouped under {@link CategoryProperty} rows by their
 * category.
 */
public class BasePropertyTableModel<P extends Property> extends PropertyTableModel<P> {

    public BasePropertyTableModel(List<P> properties) {
        super(properties);
    }

    @Override
    protected Property createCategoryProperty(String category) {
        return new CategoryProperty(category);
    }
}
