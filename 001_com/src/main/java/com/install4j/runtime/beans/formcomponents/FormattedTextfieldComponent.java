package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the formatted textfield component, with the properties that FormattedTextfieldComponentBeanInfo describes.
 */
public abstract class FormattedTextfieldComponent extends TextfieldComponent {

    private boolean allowsInvalid;

    public boolean isAllowsInvalid() {
        return allowsInvalid;
    }

    public void setAllowsInvalid(boolean allowsInvalid) {
        this.allowsInvalid = allowsInvalid;
    }
}
