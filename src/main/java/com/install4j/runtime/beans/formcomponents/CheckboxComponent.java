/*
 * Configures a checkbox form component and keeps its coupled components in step with the box.
 * createCenterComponent builds the JCheckBox, stores it in a transient field and adds an item
 * listener that passes each change to updateCoupledComponents. willActivate applies the current
 * state once more, so the coupled components match the box before the user touches it. The
 * coupling ids and the inverse flag belong to CoupledComponentsHolder, whose default method
 * enables or disables the coupled components.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.widgets.ToggleButtonWidgetStyle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Bean for the checkbox component, with the properties that CheckboxComponentBeanInfo describes.
 */
public class CheckboxComponent extends LeadingLabelComponent implements CoupledComponentsHolder {

    private String checkboxText = "";
    private boolean initiallySelected;
    private String widgetStyleId = "";
    private ToggleButtonWidgetStyle widgetStyle = new ToggleButtonWidgetStyle();
    private String variableName = "";
    private ScriptProperty selectionScript;
    private boolean executeSelectionScriptWhenActivated;

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }

    public boolean isExecuteSelectionScriptWhenActivated() {
        return executeSelectionScriptWhenActivated;
    }

    public void setExecuteSelectionScriptWhenActivated(boolean executeSelectionScriptWhenActivated) {
        this.executeSelectionScriptWhenActivated = executeSelectionScriptWhenActivated;
    }

    public String getCheckboxText() {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public ToggleButtonWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(ToggleButtonWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Not serialized with the bean, and null until createCenterComponent runs, which is why
     * willActivate checks it.
     */
    private transient JCheckBox checkBox;

    /**
     * The coupled components follow the selection from the start.
     */
    @Override
    public void willActivate() {
        super.willActivate();
        // Without a created widget there is no state to apply, so the update is skipped.
        if (checkBox != null) {
            updateCoupledComponents(getFormEnvironment(), checkBox.isSelected());
        }
    }

    @Override
    public JComponent createCenterComponent() {
        // The starting selection is set in the constructor, before the listener is added, so it
        // triggers no update; willActivate covers that case.
        JCheckBox checkBox = new JCheckBox(checkboxText, initiallySelected);
        checkBox.setOpaque(false);
        // The lambda captures the local box, and it fetches the form environment when each event
        // fires, not when the listener is added.
        checkBox.addItemListener(e -> updateCoupledComponents(getFormEnvironment(), checkBox.isSelected()));
        this.checkBox = checkBox;
        return checkBox;
    }

    private List<String> coupledComponentIds = new ArrayList<>();

    private boolean inverseCoupling;

    @Override
    public List<String> getCoupledComponentIds() {
        return coupledComponentIds;
    }

    @Override
    public void setCoupledComponentIds(List<String> coupledComponentIds) {
        // Stores a copy and turns null into an empty list, so the update loop never meets null and
        // later changes to the caller's list do not affect the bean.
        this.coupledComponentIds = coupledComponentIds == null ? new ArrayList<>() : new ArrayList<>(coupledComponentIds);
    }

    @Override
    public boolean isInverseCoupling() {
        return inverseCoupling;
    }

    @Override
    public void setInverseCoupling(boolean inverseCoupling) {
        this.inverseCoupling = inverseCoupling;
    }
}
