/*
 * Paints a rectangle of a settable size filled with one color, optionally outlined in a fixed
 * border color. The fill color can be changed after construction, and the size defaults to 12
 * scaled pixels each way.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A rectangle filled with a color, with an optional border color.
 */
public class ColorIcon implements Icon {
    private Color color;
    private final Color borderColor;
    private int iconWidth = BorderUtil.scale(12);
    private int iconHeight = BorderUtil.scale(12);

    public ColorIcon(@NotNull Color color) {
        this(color, null);
    }

    public ColorIcon(@NotNull Color color, @Nullable Color borderColor) {
        this.color = color;
        this.borderColor = borderColor;
    }

    @NotNull
    public Color getColor() {
        return color;
    }

    /**
     * Only stores the color; the component that shows the icon must repaint to show the change.
     */
    public void setColor(@NotNull Color color) {
        this.color = color;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, iconWidth, iconHeight);
        if (borderColor != null) {
            g.setColor(borderColor);
            // drawRect covers one pixel more than its width and height, so subtracting one keeps
            // the outline inside the icon: a 12-pixel icon gets an outline from x to x + 11.
            g.drawRect(x, y, iconWidth - 1, iconHeight - 1);
        }
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }
}
