package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.Anchor;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.styles.AbstractStyle;

/**
 * Bean for the form style, with the properties that FormStyleBeanInfo describes.
 */
public class FormStyle extends AbstractStyle implements FormPanelContainer {

    private boolean standalone;
    private boolean fillHorizontal;
    private Anchor horizontalAnchor;
    private boolean fillVertical;
    private Anchor verticalAnchor;

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public Anchor getHorizontalAnchor() {
        return horizontalAnchor;
    }

    public void setHorizontalAnchor(Anchor horizontalAnchor) {
        this.horizontalAnchor = horizontalAnchor;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    public Anchor getVerticalAnchor() {
        return verticalAnchor;
    }

    public void setVerticalAnchor(Anchor verticalAnchor) {
        this.verticalAnchor = verticalAnchor;
    }
}
