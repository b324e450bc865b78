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

    private transient JPanel panel;

    @Override
    public JComponent createCenterComponent() {
        // The style puts the content of the current screen into this panel.
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        return panel;
    }

    @Override
    public boolean isFillVertical() {
        return true;
    }

    /**
     * Shows the given component, usually the component of the current screen, in place of the
     * previous content.
     */
    public void setContent(JComponent content) {
        if (panel == null) {
            return;
        }
        panel.removeAll();
        if (content != null) {
            panel.add(content, BorderLayout.CENTER);
        }
        panel.revalidate();
        panel.repaint();
    }
}
