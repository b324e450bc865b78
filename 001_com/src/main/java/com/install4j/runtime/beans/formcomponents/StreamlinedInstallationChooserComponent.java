package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the streamlined installation chooser component, with the properties that StreamlinedInstallationChooserComponentBeanInfo describes.
 */
public class StreamlinedInstallationChooserComponent extends AbstractFormComponent {

    private StreamlinedInstallationStrategy streamlinedInstallationStrategy;
    private UpdateAlertSelection updateAlertSelection;
    private CustomizationSelection customizationSelection;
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
}
