package com.welneria.internal.gui;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Small link-like buttons that sit inline with other content, for example in a table cell.
 */
public final class ButtonFactory {
    private ButtonFactory() {
    }

    /**
     * An inline button for rendering only: it shows the text but has no action.
     */
    @NotNull
    public static InlineButton create(@NotNull String text) {
        return new InlineButton(text);
    }

    /**
     * An inline button that runs the listener when clicked or when the key stroke is pressed in the field.
     */
    @NotNull
    public static InlineButton create(@NotNull String text, @NotNull JComponent field, @Nullable KeyStroke keyStroke,
                                      @Nullable String toolTip, @NotNull ActionListener listener) {
        InlineButton button = new InlineButton(text);
        button.addActionListener(listener);
        if (keyStroke != null) {
            KeyStrokeText.registerAction(JComponent.WHEN_FOCUSED, button, field, listener, keyStroke);
        }
        button.setToolTipText(toolTip != null ? toolTip + KeyStrokeText.format(keyStroke) : null);
        return button;
    }

    /**
     * A borderless button in the link color.
     */
    public static class InlineButton extends JButton {
        public InlineButton(@NotNull String text) {
            super(text);
            setBorderPainted(false);
            setContentAreaFilled(false);
            setFocusable(false);
            setMargin(new Insets(0, 2, 0, 2));
            setForeground(Colors.LINK_COLOR);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }
}
