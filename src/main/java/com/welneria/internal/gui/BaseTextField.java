/*
 * Draws a hint, taken from a client property, over the normal painting while the field's text is
 * empty; once the field has text, repaints skip it.
 */
package com.welneria.internal.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JTextField;

/**
 * A text field that shows the hint text of its {@value #HINT_TEXT_KEY} client property in the secondary
 * text color while it is empty.
 */
public class BaseTextField extends JTextField {
    public static final String HINT_TEXT_KEY = "hintText";

    public BaseTextField() {
    }

    public BaseTextField(int columns) {
        super(columns);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Object hint = getClientProperty(HINT_TEXT_KEY);
        if (hint != null && getText().isEmpty()) {
            // A copy of the graphics, disposed in finally, keeps the color, font and rendering
            // hint changes out of later painting.
            Graphics2D g2 = (Graphics2D)g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setColor(Theme.getDisabledColor());
                g2.setFont(getFont());
                Insets insets = getInsets();
                // Centers the font's line height inside the insets, then adds the ascent: height
                // 24, insets 2 and 2, font height 16 and ascent 12 give 2 + 2 + 12 = 16.
                int baseline = insets.top + (getHeight() - insets.top - insets.bottom - g2.getFontMetrics().getHeight()) / 2
                        + g2.getFontMetrics().getAscent();
                g2.drawString(hint.toString(), insets.left, baseline);
            } finally {
                g2.dispose();
            }
        }
    }
}
