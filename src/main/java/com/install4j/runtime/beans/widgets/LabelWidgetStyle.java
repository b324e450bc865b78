package com.install4j.runtime.beans.widgets;

/**
 * Bean for the label widget style, with the properties that LabelWidgetStyleBeanInfo describes.
 */
public class LabelWidgetStyle extends AbstractLabelWidgetStyle {

    private int iconTextGap;

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }
}
