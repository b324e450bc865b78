package com.install4j.runtime.beans.styles;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the content component, with the properties that ContentComponentBeanInfo describes.
 */
public class ContentComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    @Override
    public JComponent createCenterComponent() {
        // The content of the current screen is placed into this panel by the style.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        return panel;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }
}
