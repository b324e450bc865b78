package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.Anchor;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the form screen, with the properties that FormScreenBeanInfo and FormTemplateBeanInfo and AbstractFormScreenBeanInfo describe.
 */
public abstract class FormScreen extends AbstractInstallerOrUninstallerScreen implements FormPanelContainer, ScrollConfigurable {

    private String title = "";
    private String subTitle = "";
    private boolean fillHorizontal;
    private Anchor horizontalAnchor;
    private boolean fillVertical;
    private Anchor verticalAnchor;
    private boolean scrollable;
    private VisibilityForNavigationDirection visibilityForNavigationDirection;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public VisibilityForNavigationDirection getVisibilityForNavigationDirection() {
        return visibilityForNavigationDirection;
    }

    public void setVisibilityForNavigationDirection(VisibilityForNavigationDirection visibilityForNavigationDirection) {
        this.visibilityForNavigationDirection = visibilityForNavigationDirection;
    }
}
