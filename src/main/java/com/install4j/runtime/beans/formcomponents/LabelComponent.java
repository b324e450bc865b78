/*
 * Builds a plain label from the inherited label text and icon, and stores one flag as a bean
 * property.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Bean for the label component, with the properties that LabelComponentBeanInfo describes.
 */
public class LabelComponent extends AbstractLabelWithIconComponent {

    private boolean emptyLeadingLabel;

    public boolean isEmptyLeadingLabel() {
        return emptyLeadingLabel;
    }

    public void setEmptyLeadingLabel(boolean emptyLeadingLabel) {
        this.emptyLeadingLabel = emptyLeadingLabel;
    }

    @Override
    public JComponent createCenterComponent() {
        // The text and icon come from the AbstractLabelWithIconComponent accessors and are aligned
        // to the leading edge.
        return new JLabel(getLabelText(), createLabelIcon(), JLabel.LEADING);
    }
}
