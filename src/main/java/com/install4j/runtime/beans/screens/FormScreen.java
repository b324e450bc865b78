/*
 * A configurable form screen bean. It stores the title, subtitle, per-axis fill and anchor,
 * scrollability and navigation visibility. The form panel arrives through setFormPanel.
 * createComponent places that panel, wrapped in a scroll pane when the screen is scrollable, in
 * the centre of a new non-opaque panel. getAnchor folds the per-axis fill and anchor settings into
 * one Anchor.
 */
package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.FormPanelContainer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Bean for the form screen, with the properties that FormScreenBeanInfo and FormTemplateBeanInfo and AbstractFormScreenBeanInfo describe.
 */
public class FormScreen extends AbstractInstallerOrUninstallerScreen implements FormPanelContainer, ScrollConfigurable {

    private String title = "";
    private String subTitle = "";
    private boolean fillHorizontal = true;
    private Anchor horizontalAnchor = Anchor.CENTER;
    private boolean fillVertical;
    private Anchor verticalAnchor = Anchor.NORTH;
    /**
     * This flag drives both isScrollFormPanel and whether createComponent adds a JScrollPane, so
     * the two always agree.
     */
    private boolean scrollable = true;
    private VisibilityForNavigationDirection visibilityForNavigationDirection = VisibilityForNavigationDirection.ALWAYS;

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

    /**
     * Transient and null until setFormPanel is called; the FormEnvironment passed alongside it is
     * not kept.
     */
    private transient JPanel formPanel;

    @Override
    public void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment) {
        this.formPanel = formPanel;
    }

    /**
     * The form panel handed over by the wizard, or an empty panel before that.
     */
    protected JPanel getFormPanel() {
        // If createComponent runs before setFormPanel, this placeholder ends up in the component
        // tree. A panel supplied later replaces the field but not the component that was already
        // built.
        if (formPanel == null) {
            formPanel = new JPanel();
            formPanel.setOpaque(false);
        }
        return formPanel;
    }

    @Override
    public boolean isScrollFormPanel() {
        return scrollable;
    }

    /**
     * Combines the horizontal and the vertical anchor; an axis that is filled contributes no
     * direction.
     */
    @Override
    public Anchor getAnchor() {
        // A direction counts only when its axis is not filled and its anchor is non-null. With the
        // default fill settings (horizontal filled, vertical not), both horizontal flags are
        // false, so only the vertical anchor chooses among NORTH, SOUTH and CENTER.
        boolean north = !fillVertical && verticalAnchor != null && verticalAnchor.isNorth();
        boolean south = !fillVertical && verticalAnchor != null && verticalAnchor.isSouth();
        boolean west = !fillHorizontal && horizontalAnchor != null && horizontalAnchor.isWest();
        boolean east = !fillHorizontal && horizontalAnchor != null && horizontalAnchor.isEast();
        // North is tested before south, and west before east, so an anchor that reports both
        // directions on one axis resolves to north or west.
        if (north) {
            return west ? Anchor.NORTHWEST : east ? Anchor.NORTHEAST : Anchor.NORTH;
        } else if (south) {
            return west ? Anchor.SOUTHWEST : east ? Anchor.SOUTHEAST : Anchor.SOUTH;
        } else {
            return west ? Anchor.WEST : east ? Anchor.EAST : Anchor.CENTER;
        }
    }

    @Override
    public JComponent createComponent() {
        // BorderLayout.CENTER later gives the form, or its scroll pane, all the space of this
        // wrapper.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        JComponent form = getFormPanel();
        // The scroll pane's border is removed, and both the pane and its viewport are made
        // non-opaque. Without the viewport call, the viewport would paint its own background over
        // the screen.
        if (scrollable) {
            JScrollPane scrollPane = new JScrollPane(form);
            scrollPane.setBorder(null);
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            form = scrollPane;
        }
        panel.add(form, BorderLayout.CENTER);
        return panel;
    }
}
