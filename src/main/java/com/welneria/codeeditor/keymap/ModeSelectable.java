package com.welneria.codeeditor.keymap;

/**
 * A view on which the JDK mode can be selected.
 */
public interface ModeSelectable {

    JdkMode getSelectedEntry();

    void setSelectedEntry(JdkMode mode);

    /**
     * Selects the mode; the view decides which enum it takes.
     */
    void setMode(Enum mode);

    Enum getMode();
}
