package com.welneria.internal.gui;

import javax.swing.Icon;
import javax.swing.JButton;

import org.jetbrains.annotations.Nullable;

/**
 * A small button that shows only an icon, placed next to a field.
 */
public class IconButton extends JButton {
    public IconButton() {
        this(AppIcons.EDIT);
    }

    public IconButton(@Nullable Icon icon) {
        super(icon);
        BorderUtil.updateButtonStyle(this);
    }
}
