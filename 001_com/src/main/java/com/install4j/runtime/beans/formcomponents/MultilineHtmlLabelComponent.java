package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.actions.jdbc.String;
import com.install4j.runtime.beans.widgets.LabelWidgetStyle;

/**
 * Bean for the multiline html label component, with the properties that MultilineHtmlLabelComponentBeanInfo describes.
 */
public class MultilineHtmlLabelComponent extends AbstractFormComponent {

    private String labelHtml = "";
    private String widgetStyleId = "";
    private LabelWidgetStyle widgetStyle;
    private boolean makeTextSelectable;

    public String getLabelHtml() {
        return labelHtml;
    }

    public void setLabelHtml(String labelHtml) {
        this.labelHtml = labelHtml;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public LabelWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(LabelWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public boolean isMakeTextSelectable() {
        return makeTextSelectable;
    }

    public void setMakeTextSelectable(boolean makeTextSelectable) {
        this.makeTextSelectable = makeTextSelectable;
    }
}
