package com.welneria.internal.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * A field that shows a file path. The text can be selected and copied; it can only be typed into if the
 * field is editable.
 */
public class PathDisplayField extends JPanel {
    private final JTextField textField = new JTextField();

    public PathDisplayField(boolean editable) {
        super(new BorderLayout());
        textField.setEditable(editable);
        add(textField, BorderLayout.CENTER);
    }

    @NotNull
    public JTextField getTextField() {
        return textField;
    }
}
