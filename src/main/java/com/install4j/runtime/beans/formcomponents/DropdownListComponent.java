/*
 * Shows the inherited list entries in a non-editable combo box and selects the inherited initial
 * index when it is in range; the widget style fields are stored for other code to read.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.widgets.ComboBoxWidgetStyle;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Bean for the dropdown list component, with the properties that DropdownListComponentBeanInfo describes.
 */
public class DropdownListComponent extends AbstractListComponent {

    private String widgetStyleId = "";
    /**
     * Starts with a fresh style object, so getWidgetStyle returns non-null until null is set.
     */
    private ComboBoxWidgetStyle widgetStyle = new ComboBoxWidgetStyle();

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

    @Override
    public JComponent createCenterComponent() {
        JComboBox<String> comboBox = new JComboBox<>(getListEntryArray());
        comboBox.setEditable(false);
        // Out-of-range indexes are skipped: with 3 entries, -1 or 5 leaves the combo box's
        // default, which is the first entry, or no selection for an empty list.
        if (getInitiallySelectedIndex() >= 0 && getInitiallySelectedIndex() < comboBox.getItemCount()) {
            comboBox.setSelectedIndex(getInitiallySelectedIndex());
        }
        return comboBox;
    }
}
