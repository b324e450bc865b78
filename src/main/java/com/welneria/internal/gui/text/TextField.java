package com.welneria.internal.gui.text;

import javax.swing.JTextField;

/**
 * Single-line text field used throughout the dialogs. A field built from a text keeps that text as
 * its initial value; a column count sets its preferred width.
 */
public class TextField extends JTextField {

    public TextField() {
        super();
    }

    public TextField(String text) {
        super(text);
    }

    public TextField(int columns) {
        super(columns);
    }

    public TextField(String text, int columns) {
        super(text, columns);
    }
}
