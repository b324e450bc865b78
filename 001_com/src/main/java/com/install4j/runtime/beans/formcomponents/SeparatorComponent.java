package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the separator component, with the properties that SeparatorComponentBeanInfo describes.
 */
public class SeparatorComponent extends AbstractLabelWithIconComponent {

    private boolean specialTitleFont;
    private boolean enabledTitleText;

    public boolean isSpecialTitleFont() {
        return specialTitleFont;
    }

    public void setSpecialTitleFont(boolean specialTitleFont) {
        this.specialTitleFont = specialTitleFont;
    }

    public boolean isEnabledTitleText() {
        return enabledTitleText;
    }

    public void setEnabledTitleText(boolean enabledTitleText) {
        this.enabledTitleText = enabledTitleText;
    }
}
