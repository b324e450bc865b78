/*
 * Stores the file chooser settings, including an optional extension filter. It builds the same
 * layout as the directory chooser: a text field with the initial file text and a Browse button to
 * its east. createCenterComponent reads only the inherited initial file.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Bean for the file chooser component, with the properties that FileChooserComponentBeanInfo describes.
 */
public class FileChooserComponent extends AbstractFileChooserComponent {

    private boolean useFileFilter;
    private String fileFilterName = "";
    /**
     * An empty array by default, so the getter returns non-null until null is set.
     */
    private String[] filteredExtensions = new String[0];
    /**
     * Allowed by default, while useFileFilter starts off and the filter name starts empty.
     */
    private boolean manualEntryAllowed = true;
    private ScriptProperty validationScript;

    public boolean isUseFileFilter() {
        return useFileFilter;
    }

    public void setUseFileFilter(boolean useFileFilter) {
        this.useFileFilter = useFileFilter;
    }

    public String getFileFilterName() {
        return fileFilterName;
    }

    public void setFileFilterName(String fileFilterName) {
        this.fileFilterName = fileFilterName;
    }

    public String[] getFilteredExtensions() {
        return filteredExtensions;
    }

    public void setFilteredExtensions(String[] filteredExtensions) {
        this.filteredExtensions = filteredExtensions;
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
        // Uses the same 5 pixel horizontal gap as the directory chooser, with the field stretching
        // in the center.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setOpaque(false);
        panel.add(new JTextField(getInitialFile()), BorderLayout.CENTER);
        panel.add(new JButton("Browse..."), BorderLayout.EAST);
        return panel;
    }
}
