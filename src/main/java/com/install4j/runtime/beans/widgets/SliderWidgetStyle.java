package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the slider widget style, with the properties that SliderWidgetStyleBeanInfo describes.
 */
public class SliderWidgetStyle extends AbstractLabelWidgetStyle {

    private Color tickColor;
    private Color trackColor;

    public Color getTickColor() {
        return tickColor;
    }

    public void setTickColor(Color tickColor) {
        this.tickColor = tickColor;
    }

    public Color getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(Color trackColor) {
        this.trackColor = trackColor;
    }
}
