/*
 * Wraps another icon and paints it resized to a fixed width, scaling the height by the same
 * factor. A null icon paints nothing and reports a size of 0 by 0.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * An icon painted scaled to a given width, keeping its aspect ratio.
 */
public class ScaledIcon implements Icon {
    private final Icon icon;
    private final int width;

    public ScaledIcon(@Nullable Icon icon, int width) {
        this.icon = icon;
        this.width = width;
    }

    private double getScale() {
        // The factor is the target width over the icon's own width, e.g. 32 / 16 = 2.0. A missing
        // or zero-width icon falls back to 1, which avoids dividing by zero.
        return icon == null || icon.getIconWidth() <= 0 ? 1 : (double)width / icon.getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon == null) {
            return;
        }
        // Painting happens on a copy, so the hint, translation and scale do not carry over to the
        // caller's graphics.
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.translate(x, y);
            g2.scale(getScale(), getScale());
            icon.paintIcon(c, g2, 0, 0);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        return icon == null ? 0 : width;
    }

    @Override
    public int getIconHeight() {
        return icon == null ? 0 : (int)Math.round(icon.getIconHeight() * getScale());
    }
}
