package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the dark mode switcher component, with the properties that DarkModeSwitcherComponentBeanInfo describes.
 */
public class DarkModeSwitcherComponent extends AbstractFormComponent {

    private boolean iconOnly;

    public boolean isIconOnly() {
        return iconOnly;
    }

    public void setIconOnly(boolean iconOnly) {
        this.iconOnly = iconOnly;
    }
}
