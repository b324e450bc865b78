/*
 * Builds an editable combobox from the list entries of AbstractListComponent and selects the
 * configured index at the start when that index is valid. The bean also carries a widget style and
 * an input verifier script.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.widgets.ComboBoxWidgetStyle;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Bean for the combobox component, with the properties that ComboboxComponentBeanInfo describes.
 */
public class ComboboxComponent extends AbstractListComponent {

    private ScriptProperty inputVerifier;
    private String widgetStyleId = "";
    private ComboBoxWidgetStyle widgetStyle = new ComboBoxWidgetStyle();

    public ScriptProperty getInputVerifier() {
        return inputVerifier;
    }

    public void setInputVerifier(ScriptProperty inputVerifier) {
        this.inputVerifier = inputVerifier;
    }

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
        // getListEntryArray never returns null, so a null entries property yields an empty box.
        JComboBox<String> comboBox = new JComboBox<>(getListEntryArray());
        comboBox.setEditable(true);
        // An index outside 0 to itemCount-1 is ignored and the box keeps its default selection;
        // with entries [a, b], index 2 sets nothing and index 1 selects b.
        if (getInitiallySelectedIndex() >= 0 && getInitiallySelectedIndex() < comboBox.getItemCount()) {
            comboBox.setSelectedIndex(getInitiallySelectedIndex());
        }
        return comboBox;
    }
}
