package com.welneria.internal.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.Nullable;

/**
 * Converts icons to images.
 */
public final class IconConverter {
    private IconConverter() {
    }

    /**
     * The icon painted into an image of its size; {@code null} for a {@code null} icon.
     */
    @Nullable
    public static Image toImage(@Nullable Icon icon) {
        if (icon == null) {
            return null;
        }
        if (icon instanceof ImageIcon imageIcon) {
            return imageIcon.getImage();
        }
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            icon.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        return image;
    }
}
