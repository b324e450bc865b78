package com.install4j.api.beaninfo;

import javax.swing.Icon;

/**
 * A value of an enumeration together with its label and an optional icon.
 */
public class EnumerationMapEntry {

    private final String name;
    private final Object object;
    private final Icon icon;

    public EnumerationMapEntry(String name, Object object) {
        this(name, object, null);
    }

    public EnumerationMapEntry(String name, Object object, Icon icon) {
        this.name = name;
        this.object = object;
        this.icon = icon;
    }

    /**
     * The label shown for the value.
     */
    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return name;
    }
}
