/*
 * Adds normal and disabled background colors to the font and foreground settings inherited from
 * AbstractLabelWidgetStyle. Both colors start null.
 */
package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the abstract background widget style, with the properties that AbstractBackgroundWidgetStyleBeanInfo describes.
 */
public abstract class AbstractBackgroundWidgetStyle extends AbstractLabelWidgetStyle {

    /**
     * No default is given, so this stays null until the setter is called, and no other color is
     * used in its place.
     */
    private Color backgroundColor;
    private Color disabledBackgroundColor;

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getDisabledBackgroundColor() {
        return disabledBackgroundColor;
    }

    public void setDisabledBackgroundColor(Color disabledBackgroundColor) {
        this.disabledBackgroundColor = disabledBackgroundColor;
    }
}
