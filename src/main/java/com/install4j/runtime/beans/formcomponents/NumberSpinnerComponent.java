/*
 * Builds an integer spinner whose bounds, start value and step come from bean properties, adjusted
 * so the spinner model accepts them.
 */
package com.install4j.runtime.beans.formcomponents;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Bean for the number spinner component, with the properties that NumberSpinnerComponentBeanInfo describes.
 */
public class NumberSpinnerComponent extends SpinnerComponent {

    private int minValue;
    private int maxValue = 100;
    private int initialValue;
    private int stepSize = 1;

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

    @Override
    public JComponent createCenterComponent() {
        // If maxValue is below minValue, the range collapses to minValue; for example, min 10 and
        // max 5 give the range 10..10.
        int max = Math.max(minValue, maxValue);
        // Clamps the start value into the range; for example, with min 0 and max 100, initial 150
        // becomes 100 and initial -5 becomes 0.
        int value = Math.max(minValue, Math.min(max, initialValue));
        // A step of 0 or less becomes 1.
        return new JSpinner(new SpinnerNumberModel(value, minValue, max, Math.max(1, stepSize)));
    }
}
