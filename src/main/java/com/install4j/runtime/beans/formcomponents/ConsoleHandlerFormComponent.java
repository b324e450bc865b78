package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;

import javax.swing.JComponent;

/**
 * Bean for the console handler form component, with the properties that ConsoleHandlerFormComponentBeanInfo describes.
 */
public class ConsoleHandlerFormComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    private ScriptProperty consoleScript;

    public ScriptProperty getConsoleScript() {
        return consoleScript;
    }

    public void setConsoleScript(ScriptProperty consoleScript) {
        this.consoleScript = consoleScript;
    }

    @Override
    public JComponent createCenterComponent() {
        // This component only acts in console mode and has no visual representation.
        return null;
    }
}
