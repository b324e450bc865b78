/*
 * Adds a label widget style to a form component, kept both as a style id and as a style object.
 * Both start non-null: the id is an empty string and the style is a new default LabelWidgetStyle.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.widgets.LabelWidgetStyle;

/**
 * Bean for the abstract label component, with the properties that AbstractMultilineLabelComponentBeanInfo and AbstractLabelComponentBeanInfo describe.
 */
public abstract class AbstractLabelComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    /**
     * The id and the style object are stored separately, and setting one does not change the
     * other.
     */
    private String labelWidgetStyleId = "";
    private LabelWidgetStyle labelWidgetStyle = new LabelWidgetStyle();

    public String getLabelWidgetStyleId() {
        return labelWidgetStyleId;
    }

    public void setLabelWidgetStyleId(String labelWidgetStyleId) {
        this.labelWidgetStyleId = labelWidgetStyleId;
    }

    public LabelWidgetStyle getLabelWidgetStyle() {
        return labelWidgetStyle;
    }

    public void setLabelWidgetStyle(LabelWidgetStyle labelWidgetStyle) {
        this.labelWidgetStyle = labelWidgetStyle;
    }
}
