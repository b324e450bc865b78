package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the window widget style, with the properties that WindowWidgetStyleBeanInfo describes.
 */
public class WindowWidgetStyle extends WidgetStyle {

    private Color backgroundColor;

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
