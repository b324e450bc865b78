package com.install4j.runtime.beans.widgets;

import com.install4j.api.beans.Bean;

import java.awt.Insets;

/**
 * Bean for the widget style, with the properties that WidgetStyleBeanInfo describes.
 */
public abstract class WidgetStyle implements Bean {

    private Insets insets;

    public Insets getInsets() {
        return insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }
}
