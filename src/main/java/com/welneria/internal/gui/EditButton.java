package com.welneria.internal.gui;

import javax.swing.Action;
import javax.swing.JButton;

import org.jetbrains.annotations.NotNull;

/**
 * A button that runs the action and shows the given text with the edit icon.
 */
public class EditButton extends JButton {
    public EditButton(@NotNull String text, @NotNull Action action) {
        super(action);
        setText(text);
        if (getIcon() == null) {
            setIcon(AppIcons.EDIT);
        }
    }
}
