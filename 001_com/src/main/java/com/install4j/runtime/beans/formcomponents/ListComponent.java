package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.actions.jdbc.String;
import com.install4j.runtime.beans.widgets.ListWidgetStyle;

/**
 * Bean for the list component, with the properties that ListComponentBeanInfo describes.
 */
public class ListComponent extends AbstractListComponent {

    private int visibleRows;
    private boolean scrollable;
    private boolean multiSelection;
    private String widgetStyleId = "";
    private ListWidgetStyle widgetStyle;
    private boolean fillVertical;

    public int getVisibleRows() {
        return visibleRows;
    }

    public void setVisibleRows(int visibleRows) {
        this.visibleRows = visibleRows;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public ListWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(ListWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }
}
