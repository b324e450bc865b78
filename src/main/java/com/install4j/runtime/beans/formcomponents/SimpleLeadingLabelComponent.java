package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Bean for the simple leading label component, with the properties that SimpleLeadingLabelComponentBeanInfo describes.
 */
public class SimpleLeadingLabelComponent extends LeadingLabelComponent {

    @Override
    public JComponent createCenterComponent() {
        // Only the leading label is shown; the center column stays empty.
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        return panel;
    }
}
