package com.welneria.internal.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that accepts only digits.
 */
public class NumberTextField extends JTextField {

    public NumberTextField(int columns) {
        super(new DigitsDocument(), null, columns);
    }

    private static class DigitsDocument extends PlainDocument {
        @Override
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            if (text == null) {
                return;
            }
            StringBuilder digits = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isDigit(c)) {
                    digits.append(c);
                }
            }
            super.insertString(offset, digits.toString(), attributes);
        }
    }
}
