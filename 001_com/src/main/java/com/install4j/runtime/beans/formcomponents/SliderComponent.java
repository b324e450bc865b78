package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;
import com.install4j.runtime.beans.widgets.SliderWidgetStyle;

/**
 * Bean for the slider component, with the properties that SliderComponentBeanInfo describes.
 */
public class SliderComponent extends LeadingLabelComponent {

    private int minValue;
    private int maxValue;
    private int initialValue;
    private int majorTickSpacing;
    private int minorTickSpacing;
    private boolean snapToTicks;
    private String widgetStyleId = "";
    private SliderWidgetStyle widgetStyle;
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
}
