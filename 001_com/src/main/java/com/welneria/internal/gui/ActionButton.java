package com.welneria.internal.gui;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.Nullable;

/**
 * A button that shows a popup menu of actions below itself when it is pressed, or runs an action listener.
 */
public class ActionButton extends JButton {
    private JPopupMenu popupMenu;

    public ActionButton(@Nullable Icon icon, @Nullable JPopupMenu popupMenu) {
        this(null, icon, popupMenu);
    }

    public ActionButton(@Nullable String text, @Nullable Icon icon, @Nullable JPopupMenu popupMenu) {
        super(text, icon);
        this.popupMenu = popupMenu;
        addActionListener(e -> showPopup());
    }

    public ActionButton(@Nullable String text, @Nullable ActionListener listener) {
        super(text);
        if (listener != null) {
            addActionListener(listener);
        }
    }

    @Nullable
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setPopupMenu(@Nullable JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    /**
     * Shows the popup menu under the button, if there is one with entries.
     */
    public void showPopup() {
        if (popupMenu != null && popupMenu.getComponentCount() > 0 && isShowing()) {
            popupMenu.show(this, 0, getHeight());
        }
    }
}
