package com.install4j.runtime.beans.widgets;

import java.awt.Color;

/**
 * Bean for the hyperlink widget style, with the properties that HyperlinkWidgetStyleBeanInfo describes.
 */
public class HyperlinkWidgetStyle extends AbstractLabelWidgetStyle {

    private Color pressedColor;

    public Color getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(Color pressedColor) {
        this.pressedColor = pressedColor;
    }
}
