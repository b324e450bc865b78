package com.install4j.runtime.beans.formcomponents;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Bean for the leading label component, with the properties that LeadingLabelComponentBeanInfo describes.
 */
public abstract class LeadingLabelComponent extends AbstractLabelWithIconComponent {

    private String helpText = "";
    private boolean requestFocus;

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }

    /**
     * The leading label with the label text and icon; null if both are empty.
     */
    @Override
    public JComponent createLeftComponent() {
        Icon icon = createLabelIcon();
        String text = getLabelText();
        if ((text == null || text.isEmpty()) && icon == null) {
            return null;
        }
        JLabel label = new JLabel(text, icon, JLabel.LEADING);
        if (getHelpText() != null && !getHelpText().isEmpty()) {
            label.setToolTipText(getHelpText());
        }
        return label;
    }
}
