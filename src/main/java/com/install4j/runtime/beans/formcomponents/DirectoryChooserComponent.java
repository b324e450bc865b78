/*
 * Holds the settings of a directory chooser as bean properties and builds its center component: a
 * text field with the initial file text beside a Browse button. Of all these values,
 * createCenterComponent reads only the inherited initial file. The other properties are stored
 * here and returned by their accessors for other code to read.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Bean for the directory chooser component, with the properties that DirectoryChooserComponentBeanInfo describes.
 */
public class DirectoryChooserComponent extends AbstractFileChooserComponent {

    /**
     * Text properties default to empty strings rather than null.
     */
    private String directoryDescription = "";
    private String standardDirectoryName = "";
    private boolean nextOnEnter;
    private boolean onlyWritable;
    private boolean allowEmpty;
    private boolean allowSpacesOnUnix;
    /**
     * The two flags that default to true; the other booleans default to false.
     */
    private boolean standardValidation = true;
    private boolean manualEntryAllowed = true;
    /**
     * Null until a script is set.
     */
    private ScriptProperty validationScript;

    public String getDirectoryDescription() {
        return directoryDescription;
    }

    public void setDirectoryDescription(String directoryDescription) {
        this.directoryDescription = directoryDescription;
    }

    public String getStandardDirectoryName() {
        return standardDirectoryName;
    }

    public void setStandardDirectoryName(String standardDirectoryName) {
        this.standardDirectoryName = standardDirectoryName;
    }

    public boolean isNextOnEnter() {
        return nextOnEnter;
    }

    public void setNextOnEnter(boolean nextOnEnter) {
        this.nextOnEnter = nextOnEnter;
    }

    public boolean isOnlyWritable() {
        return onlyWritable;
    }

    public void setOnlyWritable(boolean onlyWritable) {
        this.onlyWritable = onlyWritable;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public boolean isStandardValidation() {
        return standardValidation;
    }

    public void setStandardValidation(boolean standardValidation) {
        this.standardValidation = standardValidation;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    public ScriptProperty getValidationScript() {
        return validationScript;
    }

    public void setValidationScript(ScriptProperty validationScript) {
        this.validationScript = validationScript;
    }

    @Override
    public JComponent createCenterComponent() {
        // Leaves a 5 pixel horizontal gap between the text field and the button, with no vertical
        // gap.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        // Non-opaque so the form's background shows around the field and the button.
        panel.setOpaque(false);
        // The field in the center takes all the width the button leaves; a null initial value
        // shows an empty field.
        panel.add(new JTextField(getInitialFile()), BorderLayout.CENTER);
        panel.add(new JButton("Browse..."), BorderLayout.EAST);
        return panel;
    }
}
