/*
 * Makes a push button look like a text link: no border, fill, focus ring or margin, link color and
 * a hand cursor; setBold switches the weight later.
 */
package com.welneria.internal.gui;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button that looks like a hyperlink: no border, link color, hand cursor.
 */
public class LinkButton extends JButton {
    public LinkButton(@NotNull String text, @Nullable ActionListener listener) {
        super(text);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setMargin(new java.awt.Insets(0, 0, 0, 0));
        setForeground(Colors.LINK_COLOR);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A null listener is allowed; the button then has no action until one is added.
        if (listener != null) {
            addActionListener(listener);
        }
    }

    public void setBold(boolean bold) {
        // The new font is derived from the current one, so only the weight changes and the family
        // and size are kept.
        setFont(getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
    }
}
