package com.welneria.internal.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * A read-only, borderless text that can be selected and copied to the clipboard as a whole.
 */
public class LinkLabel extends JTextField {
    public LinkLabel(@NotNull String text) {
        super(text);
        setEditable(false);
        setBorder(null);
        setOpaque(false);
        setForeground(Colors.LINK_COLOR);
    }

    /** Copies the whole text to the system clipboard. */
    public void copyToClipboard() {
        StringSelection selection = new StringSelection(getText());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
