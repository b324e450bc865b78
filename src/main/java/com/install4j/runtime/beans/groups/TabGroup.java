/*
 * A layout group reported as GroupType.SINGLE_TAB. To the inherited layout settings it adds a
 * title, an icon file, tooltip text and an activation script. It lays out vertically, with
 * NORTHWEST as its default anchor and 0 as its default cell spacing.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.GroupType;

/**
 * Bean for the tab group, with the properties that TabGroupBeanInfo describes.
 */
public class TabGroup extends LayoutManagerGroup {

    /**
     * The title and tooltip start as empty strings, and the icon file and activation script start
     * null.
     */
    private String title = "";
    private ExternalFile iconFile;
    private String tooltipText = "";
    private ScriptProperty activationScript;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExternalFile getIconFile() {
        return iconFile;
    }

    public void setIconFile(ExternalFile iconFile) {
        this.iconFile = iconFile;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public ScriptProperty getActivationScript() {
        return activationScript;
    }

    public void setActivationScript(ScriptProperty activationScript) {
        this.activationScript = activationScript;
    }

    @Override
    protected int getDefaultCellSpacing() {
        // An unset (negative) cell spacing resolves to 0 here, compared with 6 in the horizontal
        // group.
        return 0;
    }

    @Override
    public GroupType getGroupType() {
        return GroupType.SINGLE_TAB;
    }

    @Override
    public GroupOrientation getGroupOrientation() {
        return GroupOrientation.VERTICAL;
    }

    @Override
    public Anchor getDefaultAnchor() {
        return Anchor.NORTHWEST;
    }
}
