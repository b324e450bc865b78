package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the installation scope chooser component, with the properties that InstallationScopeChooserComponentBeanInfo describes.
 */
public class InstallationScopeChooserComponent extends AbstractFormComponent {

    private ScriptProperty selectionScript;

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }
}
