package com.install4j.runtime.beans.formcomponents;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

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

    @Override
    protected JTextField createTextField() {
        JFormattedTextField textField = new JFormattedTextField(createFormatter());
        textField.setFocusLostBehavior(allowsInvalid ? JFormattedTextField.COMMIT : JFormattedTextField.COMMIT_OR_REVERT);
        return textField;
    }

    /**
     * The formatter that parses and shows the value of the text field.
     */
    protected abstract JFormattedTextField.AbstractFormatter createFormatter();
}
