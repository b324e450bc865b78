package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the progress bar widget style, with the properties that ProgressBarWidgetStyleBeanInfo describes.
 */
public class ProgressBarWidgetStyle extends WidgetStyle {

    private Color color;
    private int height;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
