package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A round badge that shows a number, for example the count of items in a section.
 */
public class NumberBadge extends JComponent {
    private int number;

    public NumberBadge(int number) {
        this.number = number;
        setFont(getFont() != null ? getFont() : new Font(Font.DIALOG, Font.BOLD, 11));
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        Font font = getBadgeFont();
        FontMetrics metrics = getFontMetrics(font);
        int height = metrics.getHeight() + BorderUtil.scale(2);
        int width = Math.max(height, metrics.stringWidth(String.valueOf(number)) + height / 2 + BorderUtil.scale(2));
        return new Dimension(width, height);
    }

    private Font getBadgeFont() {
        Font font = getFont();
        if (font == null) {
            font = javax.swing.UIManager.getFont("Label.font");
        }
        return font.deriveFont(Font.BOLD);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Dimension size = getPreferredSize();
            g2.setColor(ColorPalette.highlight);
            g2.fillRoundRect(0, 0, size.width, size.height, size.height, size.height);
            g2.setColor(Color.WHITE);
            g2.setFont(getBadgeFont());
            FontMetrics metrics = g2.getFontMetrics();
            String text = String.valueOf(number);
            g2.drawString(text, (size.width - metrics.stringWidth(text)) / 2, (size.height - metrics.getHeight()) / 2 + metrics.getAscent());
        } finally {
            g2.dispose();
        }
    }
}
