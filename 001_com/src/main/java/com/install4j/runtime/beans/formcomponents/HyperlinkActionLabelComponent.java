package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;
import com.install4j.runtime.beans.widgets.HyperlinkWidgetStyle;

/**
 * Bean for the hyperlink action label component, with the properties that HyperlinkActionLabelComponentBeanInfo describes.
 */
public class HyperlinkActionLabelComponent extends ActionComponent {

    private String hyperlinkText = "";
    private String widgetStyleId = "";
    private HyperlinkWidgetStyle widgetStyle;

    public String getHyperlinkText() {
        return hyperlinkText;
    }

    public void setHyperlinkText(String hyperlinkText) {
        this.hyperlinkText = hyperlinkText;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public HyperlinkWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(HyperlinkWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }
}
