/*
 * Configures one standalone radio button whose selected state is passed to the coupled form
 * components, which are named by their ids in coupledComponentIds. createCenterComponent builds
 * the button, keeps it in a field and attaches an item listener that forwards every change to
 * updateCoupledComponents. willActivate pushes the current state once more, so the coupled
 * components match the button before the user touches it. The inverse coupling flag is only stored
 * and returned here.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.widgets.ToggleButtonWidgetStyle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * Bean for the single radiobutton component, with the properties that SingleRadiobuttonComponentBeanInfo describes.
 */
public class SingleRadiobuttonComponent extends LeadingLabelComponent implements CoupledComponentsHolder {

    private String radioButtonLabel = "";
    private boolean initiallySelected;
    private String variableValue = "";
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

    public String getRadioButtonLabel() {
        return radioButtonLabel;
    }

    public void setRadioButtonLabel(String radioButtonLabel) {
        this.radioButtonLabel = radioButtonLabel;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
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
     * Marked transient so Java serialization of the bean skips the Swing button; it stays null
     * until createCenterComponent runs, which is why willActivate checks it first.
     */
    private transient JRadioButton radioButton;

    /**
     * The coupled components follow the selection from the start.
     */
    @Override
    public void willActivate() {
        super.willActivate();
        // Activation can happen before the center component has been built, and without this check
        // the call would throw in that case.
        if (radioButton != null) {
            // Item listeners fire only when the state changes, and the initial selection is set in
            // the constructor before the listener exists, so without this call the starting state
            // would never reach the coupled components.
            updateCoupledComponents(getFormEnvironment(), radioButton.isSelected());
        }
    }

    @Override
    public JComponent createCenterComponent() {
        // The local variable shadows the field, so the lambda captures this exact button; the
        // field is assigned only after the listener has been attached.
        JRadioButton radioButton = new JRadioButton(radioButtonLabel, initiallySelected);
        radioButton.setOpaque(false);
        // The listener runs on both selection and deselection and passes the button's new state
        // each time.
        radioButton.addItemListener(e -> updateCoupledComponents(getFormEnvironment(), radioButton.isSelected()));
        this.radioButton = radioButton;
        return radioButton;
    }

    private List<String> coupledComponentIds = new ArrayList<>();

    private boolean inverseCoupling;

    @Override
    public List<String> getCoupledComponentIds() {
        return coupledComponentIds;
    }

    @Override
    public void setCoupledComponentIds(List<String> coupledComponentIds) {
        // Copies the incoming list, so later changes to the caller's list do not reach this bean,
        // and turns null into an empty list, so getCoupledComponentIds never returns null.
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
