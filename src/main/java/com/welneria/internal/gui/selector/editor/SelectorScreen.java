package com.welneria.internal.gui.selector.editor;

/**
 * The list side of a master-detail selector: it is told when the editor changed the shown entry.
 */
public interface SelectorScreen {

    /**
     * The entry was changed in the editor; its row is shown again.
     */
    void entryChanged(Object entry);

    void modified();
}
