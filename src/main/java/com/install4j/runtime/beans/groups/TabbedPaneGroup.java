/*
 * Holds the options of a tabbed pane group: tab placement (TOP by default), tab layout policy
 * (WRAP by default) and fill per axis. It extends FormComponentGroup directly rather than
 * LayoutManagerGroup, so it has no cell spacing, group type, image or border settings.
 */
package com.install4j.runtime.beans.groups;

/**
 * Bean for the tabbed pane group, with the properties that TabbedPaneGroupBeanInfo describes.
 */
public class TabbedPaneGroup extends FormComponentGroup {

    private TabPlacement tabPlacement = TabPlacement.TOP;
    private TabLayoutPolicy tabLayoutPolicy = TabLayoutPolicy.WRAP;
    /**
     * By default the pane fills horizontally but not vertically.
     */
    private boolean fillHorizontal = true;
    private boolean fillVertical;

    public TabPlacement getTabPlacement() {
        return tabPlacement;
    }

    public void setTabPlacement(TabPlacement tabPlacement) {
        this.tabPlacement = tabPlacement;
    }

    public TabLayoutPolicy getTabLayoutPolicy() {
        return tabLayoutPolicy;
    }

    public void setTabLayoutPolicy(TabLayoutPolicy tabLayoutPolicy) {
        this.tabLayoutPolicy = tabLayoutPolicy;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
