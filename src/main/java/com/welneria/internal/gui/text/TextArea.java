package com.welneria.internal.gui.text;

import javax.swing.JTextArea;

/**
 * Multi-line text field of the dialogs.
 */
public class TextArea extends JTextArea {

    public TextArea() {
    }
}
