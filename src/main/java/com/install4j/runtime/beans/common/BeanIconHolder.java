package com.install4j.runtime.beans.common;

import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.ColorPalette;

import java.awt.Color;

import javax.swing.Icon;

/**
 * The small and the large icon of a bean type.
 */
public class BeanIconHolder {

    /**
     * The color of the marker in the bean icon files, which {@link #changeMarkerColor(Color)} replaces.
     */
    public static final Color MARKER_COLOR = ColorPalette.DEFAULT_MARKER.getLightColor();

    private final Icon small;
    private final Icon large;

    public BeanIconHolder(Icon small, Icon large) {
        this.small = small;
        this.large = large;
    }

    public Icon small() {
        return small;
    }

    public Icon large() {
        return large;
    }

    /**
     * Returns icons where the marker is painted in the given color. A palette color follows the light or dark
     * theme.
     */
    public BeanIconHolder changeMarkerColor(Color color) {
        return new BeanIconHolder(recolor(small, color), recolor(large, color));
    }

    private static Icon recolor(Icon icon, Color color) {
        if (!(icon instanceof FlatSVGIcon)) {
            return icon;
        }
        FlatSVGIcon svgIcon = (FlatSVGIcon) icon;
        FlatSVGIcon derived = new AppIcon(svgIcon.getName(), svgIcon.getWidth(), svgIcon.getHeight());
        FlatSVGIcon.ColorFilter filter = new FlatSVGIcon.ColorFilter(c -> {
            if (c.getRGB() == MARKER_COLOR.getRGB()) {
                return color instanceof ColorPalette.PaletteColor ? ((ColorPalette.PaletteColor) color).getCurrentColor() : color;
            }
            FlatSVGIcon.ColorFilter previous = svgIcon.getColorFilter();
            return previous != null ? previous.filter(c) : c;
        });
        derived.setColorFilter(filter);
        return derived;
    }
}
