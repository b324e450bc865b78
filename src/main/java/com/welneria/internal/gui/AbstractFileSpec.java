package com.welneria.internal.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * A text field with a hint about the expected value (for example a file specification) shown next to it
 * in the secondary text color.
 */
public class AbstractFileSpec extends JPanel {
    private final JTextField textField;

    public AbstractFileSpec(@NotNull String hintText, @NotNull JTextField textField) {
        super(new MigLayout("insets 0, fillx", "[grow, fill][]"));
        setOpaque(false);
        this.textField = textField;
        add(textField, "growx");
        JLabel hintLabel = BorderUtil.styleHintLabel(new JLabel(hintText));
        add(BorderUtil.bindEnabled(hintLabel, textField));
    }

    @NotNull
    public JTextField getTextField() {
        return textField;
    }
}
