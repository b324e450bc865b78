package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;
import com.install4j.runtime.beans.widgets.ComboBoxWidgetStyle;

/**
 * Bean for the dropdown list component, with the properties that DropdownListComponentBeanInfo describes.
 */
public class DropdownListComponent extends AbstractListComponent {

    private String widgetStyleId = "";
    private ComboBoxWidgetStyle widgetStyle;

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public ComboBoxWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(ComboBoxWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }
}
