package com.install4j.runtime.beans.styles;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.actions.jdbc.String;

/**
 * Bean for the standard control button component, with the properties that StandardControlButtonComponentBeanInfo describes.
 */
public class StandardControlButtonComponent extends AbstractFormComponent {

    private ControlButtonType controlButtonType;
    private String buttonText = "";
    private ExternalFile buttonIconFile;

    public ControlButtonType getControlButtonType() {
        return controlButtonType;
    }

    public void setControlButtonType(ControlButtonType controlButtonType) {
        this.controlButtonType = controlButtonType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public ExternalFile getButtonIconFile() {
        return buttonIconFile;
    }

    public void setButtonIconFile(ExternalFile buttonIconFile) {
        this.buttonIconFile = buttonIconFile;
    }
}
