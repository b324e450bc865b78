package com.welneria.internal.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

import org.jetbrains.annotations.Nullable;

/**
 * Parts of the status bar of the main window.
 */
public final class StatusBar {
    private StatusBar() {
    }

    /**
     * The message of the status bar. A message can carry an action; then it is shown as a link and a click
     * performs the action.
     */
    public static class MessageLabel extends JLabel {
        private Action action;

        public MessageLabel() {
            super(" ");
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    Action current = action;
                    if (current != null && current.isEnabled()) {
                        current.actionPerformed(new ActionEvent(MessageLabel.this, ActionEvent.ACTION_PERFORMED, "statusMessage"));
                    }
                }
            });
        }

        /**
         * Shows the message; an empty message keeps the height of the label.
         */
        public void setMessage(@Nullable String message, @Nullable Action action) {
            this.action = action;
            setText(message == null || message.isEmpty() ? " " : message);
            setForeground(action != null ? Colors.LINK_COLOR : Theme.getDefaultForeground());
            setCursor(action != null ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
            Object description = action != null ? action.getValue(Action.SHORT_DESCRIPTION) : null;
            setToolTipText(description != null ? description.toString() : null);
        }
    }
}
