package com.install4j.runtime.beans.styles;

import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;

/**
 * Bean for the screen title component, with the properties that ScreenTitleComponentBeanInfo describes.
 */
public class ScreenTitleComponent extends AbstractLabelComponent {

    private TitleType titleType;

    public TitleType getTitleType() {
        return titleType;
    }

    public void setTitleType(TitleType titleType) {
        this.titleType = titleType;
    }
}
