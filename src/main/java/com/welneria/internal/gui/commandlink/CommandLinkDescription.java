package com.welneria.internal.gui.commandlink;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.Nls;

/**
 * An explanatory text shown above a group of command links.
 */
public class CommandLinkDescription {
    private final String text;

    public CommandLinkDescription(@Nls String text) {
        this.text = text;
    }

    /**
     * A label that shows the text, wrapped as HTML.
     */
    public JComponent createComponent() {
        String html = text == null ? "" : text.startsWith("<html>") ? text : "<html>" + text + "</html>";
        return new JLabel(html);
    }
}
