/*
 * Paints several icons from left to right, two pixels apart. Each icon is centered vertically
 * within the tallest one. Width and height are computed from the current list on every call, so
 * adding, replacing or clearing icons changes the size at once.
 */
package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Several icons painted side by side, from left to right, with a small gap.
 */
public class CompositeIcon implements Icon {
    private static final int GAP = 2;
    private final List<Icon> icons = new ArrayList<>();

    public CompositeIcon(Icon... icons) {
        for (Icon icon : icons) {
            addIcon(icon);
        }
    }

    public void addIcon(Icon icon) {
        // Null icons are skipped, so the constructor and setIcons accept arrays that contain
        // nulls.
        if (icon != null) {
            icons.add(icon);
        }
    }

    public void setIcons(Icon... newIcons) {
        icons.clear();
        for (Icon icon : newIcons) {
            addIcon(icon);
        }
    }

    public void clear() {
        icons.clear();
    }

    @NotNull
    public List<Icon> getIcons() {
        return Collections.unmodifiableList(icons);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int height = getIconHeight();
        for (Icon icon : icons) {
            // With icons 16 and 10 pixels high, the total height is 16 and the smaller icon is
            // drawn (16 - 10) / 2 = 3 pixels lower.
            icon.paintIcon(c, g, x, y + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + GAP;
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon icon : icons) {
            width += icon.getIconWidth();
        }
        // Gaps come only between icons: widths 16, 16 and 8 give 40 + 2 * 2 = 44. An empty list
        // gives 0, because max stops a negative gap count.
        return width + Math.max(0, icons.size() - 1) * GAP;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon icon : icons) {
            height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }
}
