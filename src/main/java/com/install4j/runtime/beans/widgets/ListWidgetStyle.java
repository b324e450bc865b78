/*
 * List appearance: four selection colors on top of the inherited normal and disabled backgrounds
 * and label settings. It extends AbstractBackgroundWidgetStyle, so unlike the button and combo box
 * styles it has no focused colors. All values start null and are stored as given.
 */
package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the list widget style, with the properties that ListWidgetStyleBeanInfo describes.
 */
public class ListWidgetStyle extends AbstractBackgroundWidgetStyle {

    private Color selectionBackgroundColor;
    private Color selectionForegroundColor;
    /**
     * The two inactive colors form a second pair beside the selection pair. The class gives no
     * fallback from one pair to the other.
     */
    private Color selectionInactiveBackgroundColor;
    private Color selectionInactiveForegroundColor;

    public Color getSelectionBackgroundColor() {
        return selectionBackgroundColor;
    }

    public void setSelectionBackgroundColor(Color selectionBackgroundColor) {
        this.selectionBackgroundColor = selectionBackgroundColor;
    }

    public Color getSelectionForegroundColor() {
        return selectionForegroundColor;
    }

    public void setSelectionForegroundColor(Color selectionForegroundColor) {
        this.selectionForegroundColor = selectionForegroundColor;
    }

    public Color getSelectionInactiveBackgroundColor() {
        return selectionInactiveBackgroundColor;
    }

    public void setSelectionInactiveBackgroundColor(Color selectionInactiveBackgroundColor) {
        this.selectionInactiveBackgroundColor = selectionInactiveBackgroundColor;
    }

    public Color getSelectionInactiveForegroundColor() {
        return selectionInactiveForegroundColor;
    }

    public void setSelectionInactiveForegroundColor(Color selectionInactiveForegroundColor) {
        this.selectionInactiveForegroundColor = selectionInactiveForegroundColor;
    }
}
