/*
 * Base of the widget styles that draw text. It holds a font descriptor and normal and disabled
 * foreground colors on top of the insets from WidgetStyle. The setters store values as given, with
 * no check.
 */
package com.install4j.runtime.beans.widgets;

import com.install4j.runtime.beans.formcomponents.FontDescriptor;

import java.awt.Color;

/**
 * Bean for the abstract label widget style, with the properties that AbstractLabelWidgetStyleBeanInfo describes.
 */
public abstract class AbstractLabelWidgetStyle extends WidgetStyle {

    /**
     * Starts as a new FontDescriptor rather than null, so the getter returns an object unless null
     * is set explicitly.
     */
    private FontDescriptor fontDescriptor = new FontDescriptor();
    private Color foregroundColor;
    private Color disabledForegroundColor;

    public FontDescriptor getFontDescriptor() {
        return fontDescriptor;
    }

    public void setFontDescriptor(FontDescriptor fontDescriptor) {
        this.fontDescriptor = fontDescriptor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public Color getDisabledForegroundColor() {
        return disabledForegroundColor;
    }

    public void setDisabledForegroundColor(Color disabledForegroundColor) {
        this.disabledForegroundColor = disabledForegroundColor;
    }
}
