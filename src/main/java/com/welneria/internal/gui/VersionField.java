/*
 * Restricts a text field to version text by filtering each insertion into its document: digits
 * always pass, while dots and underscores pass only while their flags are set.
 */
package com.welneria.internal.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for version numbers: digits and, if allowed, dots and underscores.
 */
public class VersionField extends JTextField {
    /**
     * Read on every insertion, so changing either flag affects only later input; text already in
     * the field stays as it is.
     */
    private boolean allowDots;
    private boolean allowUnderscores;

    public VersionField(int columns) {
        setColumns(columns);
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
                if (text == null) {
                    return;
                }
                StringBuilder accepted = new StringBuilder(text.length());
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    // Characters that are not allowed are dropped one by one, not the whole
                    // string. For example, pasting 1.2_a3 with only dots allowed inserts 1.23.
                    if (Character.isDigit(c) || (allowDots && c == '.') || (allowUnderscores && c == '_')) {
                        accepted.append(c);
                    }
                }
                super.insertString(offset, accepted.toString(), attributes);
            }
        });
    }

    public void setAllowDots(boolean allowDots) {
        this.allowDots = allowDots;
    }

    public void setAllowUnderscores(boolean allowUnderscores) {
        this.allowUnderscores = allowUnderscores;
    }
}
