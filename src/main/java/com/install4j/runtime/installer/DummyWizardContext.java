package com.install4j.runtime.installer;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.WizardContext;
import com.install4j.api.styles.StyleManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * A wizard context without a wizard window, for example for previews. It keeps the visibility of the control
 * buttons; pressing a button has no effect and there is no style manager. Subclasses connect it to a window.
 */
public class DummyWizardContext implements WizardContext {

    private final Set<ControlButtonType> hiddenButtons = EnumSet.noneOf(ControlButtonType.class);

    @Override
    public void pressControlButton(ControlButtonType buttonType) {
    }

    @Override
    public void setControlButtonVisible(ControlButtonType buttonType, boolean visible) {
        if (visible) {
            hiddenButtons.remove(buttonType);
        } else {
            hiddenButtons.add(buttonType);
        }
    }

    public boolean isControlButtonVisible(ControlButtonType buttonType) {
        return !hiddenButtons.contains(buttonType);
    }

    @Override
    public StyleManager getStyleManager() {
        return null;
    }
}
