/*
 * A layout group with the vertical group type and orientation, NORTHWEST as its default anchor and
 * 0 as its default cell spacing. It adds a makeSameWidth flag that starts false.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.GroupType;

/**
 * Bean for the vertical form component group, with the properties that VerticalFormComponentGroupBeanInfo describes.
 */
public class VerticalFormComponentGroup extends LayoutManagerGroup {

    private boolean makeSameWidth;

    public boolean isMakeSameWidth() {
        return makeSameWidth;
    }

    public void setMakeSameWidth(boolean makeSameWidth) {
        this.makeSameWidth = makeSameWidth;
    }

    @Override
    protected int getDefaultCellSpacing() {
        return 0;
    }

    @Override
    public GroupType getGroupType() {
        return GroupType.VERTICAL;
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
