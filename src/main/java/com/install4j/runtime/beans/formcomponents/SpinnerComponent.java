/*
 * Abstract base that holds the properties shared by spinner form components: a script run when the
 * value changes, a widget style with its id, and the variable name. It adds no component building
 * of its own.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.widgets.TextComponentWidgetStyle;

/**
 * Bean for the spinner component, with the properties that SpinnerComponentBeanInfo describes.
 */
public abstract class SpinnerComponent extends LeadingLabelComponent {

    /**
     * Null until a script is set.
     */
    private ScriptProperty valueChangedScript;
    private String widgetStyleId = "";
    /**
     * Starts as a new style object rather than null, so getWidgetStyle returns a usable style
     * until the setter replaces it.
     */
    private TextComponentWidgetStyle widgetStyle = new TextComponentWidgetStyle();
    private String variableName = "";

    public ScriptProperty getValueChangedScript() {
        return valueChangedScript;
    }

    public void setValueChangedScript(ScriptProperty valueChangedScript) {
        this.valueChangedScript = valueChangedScript;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public TextComponentWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(TextComponentWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
