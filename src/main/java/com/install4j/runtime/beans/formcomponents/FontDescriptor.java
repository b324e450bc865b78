/*
 * A plain bean holding how a font is chosen: its type, an optional Font, a style and a size
 * percentage, with no logic of its own.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.Bean;

import java.awt.Font;

/**
 * Bean for the font descriptor, with the properties that FontDescriptorBeanInfo describes.
 */
public class FontDescriptor implements Bean {

    private FontType fontType = FontType.DEFAULT;
    /**
     * Null until set.
     */
    private Font font;
    private FontStyle fontStyle = FontStyle.PLAIN;
    /**
     * Defaults to 0; the setter enforces no range.
     */
    private int fontSizePercent;

    public FontType getFontType() {
        return fontType;
    }

    public void setFontType(FontType fontType) {
        this.fontType = fontType;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSizePercent() {
        return fontSizePercent;
    }

    public void setFontSizePercent(int fontSizePercent) {
        this.fontSizePercent = fontSizePercent;
    }
}
