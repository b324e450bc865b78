/*
 * Holds three string properties shared by file chooser form components.
 */
package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the abstract file chooser component, with the properties that AbstractFileChooserComponentBeanInfo describes.
 */
public abstract class AbstractFileChooserComponent extends LeadingLabelComponent {

    /**
     * Each default is an empty string, so a new bean never returns null; the setters store
     * whatever they get, so a null passed to a setter is returned as null.
     */
    private String initialFile = "";
    private String initialBrowserDirectory = "";
    private String variableName = "";

    public String getInitialFile() {
        return initialFile;
    }

    public void setInitialFile(String initialFile) {
        this.initialFile = initialFile;
    }

    public String getInitialBrowserDirectory() {
        return initialBrowserDirectory;
    }

    public void setInitialBrowserDirectory(String initialBrowserDirectory) {
        this.initialBrowserDirectory = initialBrowserDirectory;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
