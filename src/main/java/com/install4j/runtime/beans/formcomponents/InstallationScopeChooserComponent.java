/*
 * Builds the center area of an installation scope chooser as two mutually exclusive radio buttons
 * stacked vertically, and keeps an optional selection script as a bean property.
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
 * Bean for the installation scope chooser component, with the properties that InstallationScopeChooserComponentBeanInfo describes.
 */
public class InstallationScopeChooserComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    /**
     * Null until a script is set.
     */
    private ScriptProperty selectionScript;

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
        // Adding both buttons to one group means selecting one deselects the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        String[] labels = {"Install for all users", "Install for the current user only"};
        for (int i = 0; i < labels.length; i++) {
            // Only index 0, the all-users option, starts selected.
            JRadioButton radioButton = new JRadioButton(labels[i], i == 0);
            radioButton.setOpaque(false);
            buttonGroup.add(radioButton);
            panel.add(radioButton);
        }
        return panel;
    }
}
