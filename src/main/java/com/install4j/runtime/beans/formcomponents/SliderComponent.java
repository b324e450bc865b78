/*
 * Holds a slider's range, start value and tick spacing as bean properties and turns them into a
 * JSlider preview. createCenterComponent clamps the stored values so that inconsistent settings
 * still produce a valid slider. It also decides whether ticks and labels are painted from the two
 * spacing values.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.widgets.SliderWidgetStyle;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * Bean for the slider component, with the properties that SliderComponentBeanInfo describes.
 */
public class SliderComponent extends LeadingLabelComponent {

    private int minValue;
    private int maxValue = 100;
    private int initialValue = 50;
    private int majorTickSpacing = 10;
    /**
     * Zero means no minor ticks; with the default major spacing of 10 over the range 0 to 100,
     * labelled ticks appear every 10.
     */
    private int minorTickSpacing;
    private boolean snapToTicks;
    private String widgetStyleId = "";
    private SliderWidgetStyle widgetStyle = new SliderWidgetStyle();
    private String variableName = "";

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

    public int getMajorTickSpacing() {
        return majorTickSpacing;
    }

    public void setMajorTickSpacing(int majorTickSpacing) {
        this.majorTickSpacing = majorTickSpacing;
    }

    public int getMinorTickSpacing() {
        return minorTickSpacing;
    }

    public void setMinorTickSpacing(int minorTickSpacing) {
        this.minorTickSpacing = minorTickSpacing;
    }

    public boolean isSnapToTicks() {
        return snapToTicks;
    }

    public void setSnapToTicks(boolean snapToTicks) {
        this.snapToTicks = snapToTicks;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public SliderWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(SliderWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    @Override
    public JComponent createCenterComponent() {
        // The maximum is raised to at least the minimum, and the start value is clamped into the
        // range. Example: min 20, max 10, initial 50 gives the range 20 to 20 and the value
        // max(20, min(10, 50)) = 20; min 0, max 100, initial 150 gives the value 100.
        JSlider slider = new JSlider(minValue, Math.max(minValue, maxValue), Math.max(minValue, Math.min(maxValue, initialValue)));
        slider.setOpaque(false);
        slider.setMajorTickSpacing(majorTickSpacing);
        slider.setMinorTickSpacing(minorTickSpacing);
        // Ticks are painted when either spacing is positive, but labels need a positive major
        // spacing, so major 0 with minor 5 gives unlabelled ticks only.
        slider.setPaintTicks(majorTickSpacing > 0 || minorTickSpacing > 0);
        slider.setPaintLabels(majorTickSpacing > 0);
        slider.setSnapToTicks(snapToTicks);
        return slider;
    }
}
