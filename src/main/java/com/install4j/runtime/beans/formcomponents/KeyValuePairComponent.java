/*
 * Shows a read-only value next to the leading label: the center area is a single label with the
 * value text and an optional icon. The text, the icon file and the widget style settings are bean
 * properties, and the leading label itself comes from LeadingLabelComponent.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.widgets.LabelWidgetStyle;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Bean for the key value pair component, with the properties that KeyValuePairComponentBeanInfo describes.
 */
public class KeyValuePairComponent extends LeadingLabelComponent {

    /**
     * Empty by default, so the value label shows no text until one is set.
     */
    private String valueLabelText = "";
    /**
     * Null by default; it is passed as is to createIcon when the center label is built.
     */
    private ExternalFile valueLabelIconFile;
    private String valueLabelWidgetStyleId = "";
    /**
     * Each instance starts with its own new style object, so instances do not share one.
     */
    private LabelWidgetStyle valueLabelWidgetStyle = new LabelWidgetStyle();

    public String getValueLabelText() {
        return valueLabelText;
    }

    public void setValueLabelText(String valueLabelText) {
        this.valueLabelText = valueLabelText;
    }

    public ExternalFile getValueLabelIconFile() {
        return valueLabelIconFile;
    }

    public void setValueLabelIconFile(ExternalFile valueLabelIconFile) {
        this.valueLabelIconFile = valueLabelIconFile;
    }

    public String getValueLabelWidgetStyleId() {
        return valueLabelWidgetStyleId;
    }

    public void setValueLabelWidgetStyleId(String valueLabelWidgetStyleId) {
        this.valueLabelWidgetStyleId = valueLabelWidgetStyleId;
    }

    public LabelWidgetStyle getValueLabelWidgetStyle() {
        return valueLabelWidgetStyle;
    }

    public void setValueLabelWidgetStyle(LabelWidgetStyle valueLabelWidgetStyle) {
        this.valueLabelWidgetStyle = valueLabelWidgetStyle;
    }

    @Override
    public JComponent createCenterComponent() {
        // LEADING aligns the text and icon at the start edge of the label, which is the left in a
        // left-to-right layout.
        return new JLabel(valueLabelText, createIcon(valueLabelIconFile), JLabel.LEADING);
    }
}
