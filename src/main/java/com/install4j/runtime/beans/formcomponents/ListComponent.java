/*
 * Builds the center area of a list form component as a JList of the inherited entries. Bean
 * properties set its selection mode, visible height, initial selection and whether it scrolls.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.widgets.ListWidgetStyle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Bean for the list component, with the properties that ListComponentBeanInfo describes.
 */
public class ListComponent extends AbstractListComponent {

    /**
     * Five rows by default; a value of 0 or less leaves the JList default row count.
     */
    private int visibleRows = 5;
    /**
     * True by default, which wraps the list in a scroll pane.
     */
    private boolean scrollable = true;
    private boolean multiSelection;
    private String widgetStyleId = "";
    private ListWidgetStyle widgetStyle = new ListWidgetStyle();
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

    @Override
    public JComponent createCenterComponent() {
        // Entries come from getListEntryArray, inherited from AbstractListComponent.
        JList<String> list = new JList<>(getListEntryArray());
        // With multiSelection off, only one row can be selected at a time.
        list.setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        if (visibleRows > 0) {
            list.setVisibleRowCount(visibleRows);
        }
        // The inherited index is applied only if it falls inside the list; for example, with 3
        // entries an index of 3 or -1 leaves nothing selected.
        if (getInitiallySelectedIndex() >= 0 && getInitiallySelectedIndex() < list.getModel().getSize()) {
            list.setSelectedIndex(getInitiallySelectedIndex());
        }
        return scrollable ? new JScrollPane(list) : list;
    }
}
