/*
 * Provides a fixed vertical gap in a form, with its height in pixels held as a bean property.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Bean for the spacer component, with the properties that SpacerComponentBeanInfo describes.
 */
public class SpacerComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private int height = 10;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public JComponent createCenterComponent() {
        // Box.createVerticalStrut is declared to return Component, but the object is a Box.Filler,
        // which is a JComponent, so the cast holds.
        return (JComponent)Box.createVerticalStrut(height);
    }
}
