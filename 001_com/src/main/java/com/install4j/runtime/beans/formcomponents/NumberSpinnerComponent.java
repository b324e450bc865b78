package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the number spinner component, with the properties that NumberSpinnerComponentBeanInfo describes.
 */
public class NumberSpinnerComponent extends SpinnerComponent {

    private int minValue;
    private int maxValue;
    private int initialValue;
    private int stepSize;

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    public int getStepSize() {
        return stepSize;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }
}
