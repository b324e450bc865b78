package com.welneria.internal.gui;

import com.formdev.flatlaf.FlatLaf;

import java.awt.Color;

/**
 * The accent and marker colors of the IDE. Each color has a variant for light and for dark themes;
 * used as a plain {@link Color}, it gives the variant for the current look and feel.
 */
public final class ColorPalette {

    public static final PaletteColor GENERAL = new PaletteColor(0x3d7fc4, 0x5a9ad8);
    public static final PaletteColor FILES = new PaletteColor(0x4d9a4d, 0x66b366);
    public static final PaletteColor LAUNCHER = new PaletteColor(0xc47f1a, 0xd99a3d);
    public static final PaletteColor INSTALLER = new PaletteColor(0x8a4dbf, 0xa370d1);
    public static final PaletteColor MEDIA = new PaletteColor(0x1a9a9a, 0x3db3b3);
    public static final PaletteColor BUILD = new PaletteColor(0xbf4d4d, 0xd16a6a);
    public static final PaletteColor CODE_SIGNING = new PaletteColor(0x6b6b6b, 0x9a9a9a);

    public static final PaletteColor DEFAULT_MARKER = new PaletteColor(0x3d7fc4, 0x5a9ad8);
    public static final PaletteColor LAYOUT_MARKER = new PaletteColor(0xe08a00, 0xf0a030);
    public static final PaletteColor CHECKED = new PaletteColor(0x4d9a4d, 0x66b366);
    public static final PaletteColor UNCHECKED = new PaletteColor(0x9a9a9a, 0x6b6b6b);
    public static final PaletteColor ALERT = new PaletteColor(0xd93a3a, 0xe85c5c);
    public static final PaletteColor EXCLUDE_TINT = new PaletteColor(0xd93a3a, 0xe85c5c);
    public static final PaletteColor highlight = new PaletteColor(0x3d7fc4, 0x5a9ad8);

    private ColorPalette() {
    }

    static boolean isDark() {
        return FlatLaf.isLafDark();
    }

    /**
     * A color with a light and a dark variant.
     */
    public static class PaletteColor extends Color {
        private final Color lightColor;
        private final Color darkColor;

        public PaletteColor(int lightRgb, int darkRgb) {
            super(lightRgb);
            this.lightColor = new Color(lightRgb);
            this.darkColor = new Color(darkRgb);
        }

        public Color getLightColor() {
            return lightColor;
        }

        public Color getDarkColor() {
            return darkColor;
        }

        public Color getCurrentColor() {
            return isDark() ? darkColor : lightColor;
        }

        @Override
        public int getRGB() {
            return getCurrentColor().getRGB();
        }
    }
}
