package com.welneria.internal.gui.property;

import com.jidesoft.grid.Property;

import java.util.List;

/**
 * A property row that only groups other properties under a name. It has no value of its own.
 */
public class SubcategoryProperty extends Property {

    public SubcategoryProperty(String name) {
        super(name);
        setDisplayName(name);
        setEditable(false);
    }

    @Override
    public Object getValue() {
        return null;
    }

    /**
     * A group has no value, so a value set on it is dropped.
     */
    @Override
    public void setValue(Object value) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Property> getChildren() {
        return (List<Property>)super.getChildren();
    }
}
