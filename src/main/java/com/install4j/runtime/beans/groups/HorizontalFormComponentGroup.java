/*
 * A layout group that reports the horizontal group type and orientation, uses WEST as its default
 * anchor and falls back to a cell spacing of 6. It adds two flags, alignFirstLabel and
 * makeSameHeight, which both start false.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.GroupType;

/**
 * Bean for the horizontal form component group, with the properties that HorizontalFormComponentGroupBeanInfo describes.
 */
public class HorizontalFormComponentGroup extends LayoutManagerGroup {

    private boolean alignFirstLabel;
    private boolean makeSameHeight;

    public boolean isAlignFirstLabel() {
        return alignFirstLabel;
    }

    public void setAlignFirstLabel(boolean alignFirstLabel) {
        this.alignFirstLabel = alignFirstLabel;
    }

    public boolean isMakeSameHeight() {
        return makeSameHeight;
    }

    public void setMakeSameHeight(boolean makeSameHeight) {
        this.makeSameHeight = makeSameHeight;
    }

    @Override
    protected int getDefaultCellSpacing() {
        // With the inherited cell spacing of -1, getEffectiveCellSpacing returns 6 here; an
        // explicit 0 stays 0 because only negative values fall back.
        return 6;
    }

    @Override
    public GroupType getGroupType() {
        return GroupType.HORIZONTAL;
    }

    @Override
    public GroupOrientation getGroupOrientation() {
        return GroupOrientation.HORIZONTAL;
    }

    @Override
    public Anchor getDefaultAnchor() {
        return Anchor.WEST;
    }
}
