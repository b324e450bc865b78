package com.welneria.internal.gui;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SVG icon loaded from the class path. Where the resource is missing, the icon keeps its size and paints
 * nothing (a blank placeholder). The icon can be put on an action and recolored: {@link #BASE_COLOR} is the
 * color in the SVG files that {@link #withColor(Color)} replaces.
 */
public class AppIcon extends FlatSVGIcon implements ExportableIcon {
    public static final Color BASE_COLOR = new Color(0x6e6e6e);

    public static final int DEFAULT_SIZE = 16;

    private final String resourcePath;

    public AppIcon(@NotNull String resourcePath) {
        this(resourcePath, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public AppIcon(@NotNull String resourcePath, int width, int height) {
        super(resourcePath, width, height, AppIcon.class.getClassLoader());
        this.resourcePath = resourcePath;
    }

    @NotNull
    public String getResourcePath() {
        return resourcePath;
    }

    /**
     * Sets this icon as the small icon of the action.
     */
    public void applyTo(@NotNull Action action) {
        action.putValue(Action.SMALL_ICON, this);
    }

    /**
     * Sets this icon as the small and the large icon of the action.
     */
    public void attach(@NotNull Action action) {
        action.putValue(Action.SMALL_ICON, this);
        action.putValue(Action.LARGE_ICON_KEY, this);
    }

    /**
     * A copy of this icon where the base color is painted in the given color.
     */
    @NotNull
    public AppIcon withColor(@NotNull Color color) {
        AppIcon icon = new AppIcon(resourcePath, getWidth(), getHeight());
        ColorFilter filter = new ColorFilter();
        filter.add(BASE_COLOR, color);
        icon.setColorFilter(filter);
        return icon;
    }

    /**
     * The icon as shown in a list cell: in the selection foreground color when the cell is selected and
     * the list has the focus, otherwise unchanged.
     */
    @NotNull
    public AppIcon getStateIcon(boolean selected, @Nullable JList<?> list) {
        if (selected && list != null && list.hasFocus() && list.getSelectionForeground() != null) {
            return withColor(list.getSelectionForeground());
        }
        return this;
    }

    /**
     * The icon as shown in a table cell: in the selection foreground color when the cell is selected
     * and the table has the focus, otherwise unchanged.
     */
    @NotNull
    public AppIcon getStateIcon(boolean selected, @NotNull JTable table) {
        if (selected && table.hasFocus() && table.getSelectionForeground() != null) {
            return withColor(table.getSelectionForeground());
        }
        return this;
    }

    /**
     * The icon as shown on a selected, focused row: in the selection foreground color of lists.
     */
    @NotNull
    public AppIcon getSelectedIcon() {
        Color color = javax.swing.UIManager.getColor("List.selectionForeground");
        return color != null ? withColor(color) : this;
    }

    @NotNull
    public Image toImage() {
        return getImage();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (hasFound()) {
            super.paintIcon(c, g, x, y);
        }
    }
}
