package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the change cancel button action, with the properties that ChangeCancelButtonActionBeanInfo describes.
 */
public class ChangeCancelButtonAction extends AbstractInstallOrUninstallAction {

    private ButtonState buttonState = ButtonState.ENABLED;

    public ButtonState getButtonState() {
        return buttonState;
    }

    public void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
    }
}
