package com.install4j.runtime.beans.groups;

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
}
