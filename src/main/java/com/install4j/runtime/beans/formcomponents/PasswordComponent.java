/*
 * Reuses the text field component but swaps in a password field, which masks typed characters, and
 * adds two boolean bean properties.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Bean for the password component, with the properties that PasswordComponentBeanInfo describes.
 */
public class PasswordComponent extends TextfieldComponent {

    private boolean writeToResponseFile;
    private boolean eyeVisible;

    public boolean isWriteToResponseFile() {
        return writeToResponseFile;
    }

    public void setWriteToResponseFile(boolean writeToResponseFile) {
        this.writeToResponseFile = writeToResponseFile;
    }

    public boolean isEyeVisible() {
        return eyeVisible;
    }

    public void setEyeVisible(boolean eyeVisible) {
        this.eyeVisible = eyeVisible;
    }

    @Override
    protected JTextField createTextField() {
        // JPasswordField extends JTextField, so it fits the inherited return type.
        return new JPasswordField();
    }
}
