package com.welneria.internal.gui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * A centered label for a message that fills an otherwise empty panel, in the secondary text color.
 */
public class MessageLabel extends JLabel {
    public MessageLabel(@NotNull String message) {
        super(message.regionMatches(true, 0, "<html>", 0, 6) ? message : HelpLabel.toHtml(message), SwingConstants.CENTER);
        setForeground(Theme.getDisabledColor());
    }
}
