/*
 * Creates a toggle button for dark mode, labeled with text or, when iconOnly is set, with a single
 * symbol character.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Bean for the dark mode switcher component, with the properties that DarkModeSwitcherComponentBeanInfo describes.
 */
public class DarkModeSwitcherComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private boolean iconOnly;

    public boolean isIconOnly() {
        return iconOnly;
    }

    public void setIconOnly(boolean iconOnly) {
        this.iconOnly = iconOnly;
    }

    @Override
    public JComponent createCenterComponent() {
        JToggleButton toggleButton = new JToggleButton(iconOnly ? "\u25D0" : "Dark mode");
        // The tooltip is the same in both modes, so the symbol-only button still has a readable
        // description.
        toggleButton.setToolTipText("Dark mode");
        return toggleButton;
    }
}
