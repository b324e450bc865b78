package com.install4j.runtime.beans;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * A color that is looked up in the UIManager each time it is used, so it follows a change of the
 * look and feel. Black while the key has no color.
 */
public class LazyUiManagerColor extends Color {
    private final String key;

    public LazyUiManagerColor(String key) {
        super(0);
        this.key = key;
    }

    @Override
    public int getRGB() {
        Color color = UIManager.getColor(key);
        return color != null ? color.getRGB() : super.getRGB();
    }
}
