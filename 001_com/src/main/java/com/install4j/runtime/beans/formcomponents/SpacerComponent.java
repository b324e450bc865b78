package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the spacer component, with the properties that SpacerComponentBeanInfo describes.
 */
public class SpacerComponent extends AbstractFormComponent {

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
