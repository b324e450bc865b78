package com.welneria.internal.gui;

import javax.swing.JPopupMenu;

/**
 * A popup menu of actions, shown by an {@link ActionButton}. Actions, menu items, texts and separators
 * are added as to any popup menu.
 */
public class ActionPopupMenu extends JPopupMenu {
    public ActionPopupMenu() {
    }

    /**
     * Whether the list has no visible entries.
     */
    public boolean isEmpty() {
        for (java.awt.Component component : getComponents()) {
            if (component.isVisible() && !(component instanceof JPopupMenu.Separator)) {
                return false;
            }
        }
        return true;
    }
}
