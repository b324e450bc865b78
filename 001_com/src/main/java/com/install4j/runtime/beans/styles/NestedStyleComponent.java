package com.install4j.runtime.beans.styles;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentContainer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the nested style component, with the properties that NestedStyleComponentBeanInfo describes.
 */
public class NestedStyleComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private String styleId = "";

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    @Override
    public JComponent createCenterComponent() {
        // The nested style puts its own component into this panel when it is activated.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        return panel;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }
}
