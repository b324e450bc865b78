package com.welneria.codeeditor.keymap;

/**
 * A view on which the JDK mode can be selected.
 */
public interface ModeSelectable {

    JdkMode getSelectedEntry();

    void setSelectedEntry(JdkMode mode);
}
