package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the text component widget style, with the properties that TextComponentWidgetStyleBeanInfo describes.
 */
public class TextComponentWidgetStyle extends AbstractFocusedBackgroundWidgetStyle {

    private Color nonEditableBackgroundColor;

    public Color getNonEditableBackgroundColor() {
        return nonEditableBackgroundColor;
    }

    public void setNonEditableBackgroundColor(Color nonEditableBackgroundColor) {
        this.nonEditableBackgroundColor = nonEditableBackgroundColor;
    }
}
