package com.install4j.api.context;

import com.install4j.api.styles.StyleManager;

/**
 * The wizard that shows the screens of an installer application.
 */
public interface WizardContext {

    /**
     * Acts as if the user had clicked the control button.
     */
    void pressControlButton(ControlButtonType buttonType);

    void setControlButtonVisible(ControlButtonType buttonType, boolean visible);

    StyleManager getStyleManager();
}
