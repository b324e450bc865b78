/*
 * Builds a one-row banner with the look-and-feel warning icon at the top left and the message in a
 * label that takes the rest of the width. The background is the theme's warning color, or a fixed
 * fallback, with a one-pixel line below and padding from getBorderInsets.
 */
package com.welneria.internal.gui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

/**
 * A banner with a warning icon and a message, in the warning background color.
 */
public class WarningBanner extends JPanel {
    public WarningBanner(@NotNull String message) {
        super(new MigLayout("insets 5, fillx", "[][grow]"));
        Color background = UIManager.getColor("Component.warning.focusedBorderColor");
        setBackground(background != null ? background : new Color(0xfff3cd));
        add(new JLabel(UIManager.getIcon("OptionPane.warningIcon")), "aligny top");
        // wmin 100 keeps the message column at least 100 pixels wide.
        add(new HtmlLabel(message), "growx, wmin 100");
        // getBorderInsets is called from this constructor, so an override runs before the
        // subclass's own fields are set and must not rely on them.
        Insets insets = getBorderInsets();
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, BorderUtil.getBorderColor()),
                BorderUtil.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right)));
    }

    /** The space around the content, in unscaled pixels. */
    @NotNull
    protected Insets getBorderInsets() {
        return new Insets(5, 5, 5, 5);
    }
}
