package com.welneria.internal.gui;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Fixed colors shared by renderers.
 */
public final class Colors {
    /** The color of hyperlinks. */
    public static final Color LINK_COLOR = linkColor();

    private Colors() {
    }

    private static Color linkColor() {
        Color color = UIManager.getColor("Component.linkColor");
        return color != null ? color : new Color(0x2470b3);
    }
}
