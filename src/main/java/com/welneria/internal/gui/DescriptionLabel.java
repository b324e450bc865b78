package com.welneria.internal.gui;

import org.jetbrains.annotations.Nullable;

/**
 * An HTML label for explanations under or beside a component, in the secondary text color and a
 * slightly smaller font.
 */
public class DescriptionLabel extends HtmlLabel {

    public DescriptionLabel() {
        this("");
    }

    public DescriptionLabel(@Nullable String text) {
        super(text);
        applyStyle();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        applyStyle();
    }

    private void applyStyle() {
        setForeground(Theme.getDisabledColor());
        java.awt.Font font = javax.swing.UIManager.getFont("Label.font");
        if (font != null) {
            setFont(font.deriveFont(font.getSize2D() - 1f));
        }
    }
}
