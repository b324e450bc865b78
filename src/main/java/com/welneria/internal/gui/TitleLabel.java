package com.welneria.internal.gui;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.plaf.FontUIResource;

import org.jetbrains.annotations.NotNull;

/**
 * A label for the title of a dialog or page: bold and larger than the label font.
 */
public class TitleLabel extends JLabel {
    private static final float SIZE_INCREASE = 4f;

    // No initializer: the super constructor sets this through updateUI before field initializers run.
    private Font appliedFont;

    public TitleLabel(@NotNull String text) {
        super(text);
        applyFont();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        applyFont();
    }

    private void applyFont() {
        Font font = getFont();
        if (font != null && font != appliedFont) {
            appliedFont = new FontUIResource(font.deriveFont(Font.BOLD, font.getSize2D() + SIZE_INCREASE));
            setFont(appliedFont);
        }
    }
}
