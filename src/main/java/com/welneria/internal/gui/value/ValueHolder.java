package com.welneria.internal.gui.value;

/**
 * Something that holds a text value that can be read and replaced.
 */
public interface ValueHolder {

    String getValue();

    void setValue(String value);
}
