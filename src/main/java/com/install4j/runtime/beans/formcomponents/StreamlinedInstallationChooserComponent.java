/*
 * Offers a choice between streamlined and customized installation as two radio buttons. It also
 * stores when the streamlined path is offered, the initial update alert selection and a selection
 * script. The preview built by createCenterComponent reads only customizationSelection; the
 * strategy, the update alert selection and the script are only stored and returned through their
 * accessors.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Bean for the streamlined installation chooser component, with the properties that StreamlinedInstallationChooserComponentBeanInfo describes.
 */
public class StreamlinedInstallationChooserComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    /**
     * With the defaults ALWAYS, SELECTED and NOT_SELECTED, a new bean starts with the streamlined
     * button chosen in the preview.
     */
    private StreamlinedInstallationStrategy streamlinedInstallationStrategy = StreamlinedInstallationStrategy.ALWAYS;
    private UpdateAlertSelection updateAlertSelection = UpdateAlertSelection.SELECTED;
    private CustomizationSelection customizationSelection = CustomizationSelection.NOT_SELECTED;
    private ScriptProperty selectionScript;

    public StreamlinedInstallationStrategy getStreamlinedInstallationStrategy() {
        return streamlinedInstallationStrategy;
    }

    public void setStreamlinedInstallationStrategy(StreamlinedInstallationStrategy streamlinedInstallationStrategy) {
        this.streamlinedInstallationStrategy = streamlinedInstallationStrategy;
    }

    public UpdateAlertSelection getUpdateAlertSelection() {
        return updateAlertSelection;
    }

    public void setUpdateAlertSelection(UpdateAlertSelection updateAlertSelection) {
        this.updateAlertSelection = updateAlertSelection;
    }

    public CustomizationSelection getCustomizationSelection() {
        return customizationSelection;
    }

    public void setCustomizationSelection(CustomizationSelection customizationSelection) {
        this.customizationSelection = customizationSelection;
    }

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }

    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        ButtonGroup buttonGroup = new ButtonGroup();
        // The two conditions are exact complements, so exactly one button starts selected: only
        // SELECTED chooses Customize, while NOT_SELECTED and also null choose Streamlined.
        JRadioButton streamlined = new JRadioButton("Streamlined installation", customizationSelection != CustomizationSelection.SELECTED);
        JRadioButton customized = new JRadioButton("Customize installation", customizationSelection == CustomizationSelection.SELECTED);
        // The loop gives both buttons the same opacity, grouping and placement, and the array
        // order puts streamlined above customized in the Y-axis box.
        for (JRadioButton radioButton : new JRadioButton[]{streamlined, customized}) {
            radioButton.setOpaque(false);
            buttonGroup.add(radioButton);
            panel.add(radioButton);
        }
        return panel;
    }
}
