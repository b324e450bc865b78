package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;
import com.install4j.runtime.beans.widgets.ToggleButtonWidgetStyle;

/**
 * Bean for the checkbox component, with the properties that CheckboxComponentBeanInfo describes.
 */
public class CheckboxComponent extends LeadingLabelComponent {

    private String checkboxText = "";
    private boolean initiallySelected;
    private String widgetStyleId = "";
    private ToggleButtonWidgetStyle widgetStyle;
    private String variableName = "";

    public String getCheckboxText() {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public ToggleButtonWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(ToggleButtonWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
