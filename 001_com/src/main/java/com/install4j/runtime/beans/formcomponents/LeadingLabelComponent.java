package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;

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
}
