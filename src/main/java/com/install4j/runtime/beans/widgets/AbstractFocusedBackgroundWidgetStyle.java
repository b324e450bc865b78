/*
 * Adds a text color and a background color for the focused state to the background style. Both
 * start null and are stored as given.
 */
package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the abstract focused background widget style, with the properties that AbstractFocusedColorsWidgetStyleBeanInfo and AbstractFocusedBackgroundWidgetStyleBeanInfo describe.
 */
public abstract class AbstractFocusedBackgroundWidgetStyle extends AbstractBackgroundWidgetStyle {

    /**
     * The foreground counterpart of focusedBackgroundColor, kept here rather than beside the other
     * foreground colors in AbstractLabelWidgetStyle.
     */
    private Color focusedForegroundColor;
    private Color focusedBackgroundColor;

    public Color getFocusedForegroundColor() {
        return focusedForegroundColor;
    }

    public void setFocusedForegroundColor(Color focusedForegroundColor) {
        this.focusedForegroundColor = focusedForegroundColor;
    }

    public Color getFocusedBackgroundColor() {
        return focusedBackgroundColor;
    }

    public void setFocusedBackgroundColor(Color focusedBackgroundColor) {
        this.focusedBackgroundColor = focusedBackgroundColor;
    }
}
