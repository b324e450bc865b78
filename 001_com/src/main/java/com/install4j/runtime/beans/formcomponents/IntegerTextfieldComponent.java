package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the integer textfield component, with the properties that IntegerTextfieldComponentBeanInfo describes.
 */
public class IntegerTextfieldComponent extends FormattedTextfieldComponent {

    private int minimumDigits;
    private int maximumDigits;
    private boolean useGrouping;

    public int getMinimumDigits() {
        return minimumDigits;
    }

    public void setMinimumDigits(int minimumDigits) {
        this.minimumDigits = minimumDigits;
    }

    public int getMaximumDigits() {
        return maximumDigits;
    }

    public void setMaximumDigits(int maximumDigits) {
        this.maximumDigits = maximumDigits;
    }

    public boolean isUseGrouping() {
        return useGrouping;
    }

    public void setUseGrouping(boolean useGrouping) {
        this.useGrouping = useGrouping;
    }
}
