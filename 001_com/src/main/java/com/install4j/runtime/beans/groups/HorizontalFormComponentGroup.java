package com.install4j.runtime.beans.groups;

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
}
