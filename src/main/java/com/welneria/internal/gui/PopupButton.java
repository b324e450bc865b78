package com.welneria.internal.gui;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * The small "..." button of a cell editor that opens a popup or dialog for the value.
 */
public class PopupButton extends JButton {
    public PopupButton() {
        super("...");
        setMargin(new Insets(0, 2, 0, 2));
        setFocusable(false);
    }
}
