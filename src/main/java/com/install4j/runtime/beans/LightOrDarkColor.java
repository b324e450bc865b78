package com.install4j.runtime.beans;

import java.awt.Color;
import java.util.Objects;

/**
 * A color property value with a variant for dark look and feels. As a Color it is the light
 * variant.
 */
public class LightOrDarkColor extends Color {
    private final Color darkColor;

    public LightOrDarkColor(Color lightColor, Color darkColor) {
        super(lightColor.getRGB(), true);
        this.darkColor = darkColor;
    }

    public Color getDarkColor() {
        return darkColor;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LightOrDarkColor other && super.equals(obj) && Objects.equals(darkColor, other.darkColor);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(darkColor);
    }
}
