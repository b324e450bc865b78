/*
 * Holds the settings of an install-or-uninstall action as plain bean properties: a file, a
 * variable name, an array flag and an encoding. Each getter returns its stored value unchanged,
 * and each setter assigns its value without validation or copying.
 */
package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the read text from file action, with the properties that ReadTextFromFileActionBeanInfo describes.
 */
public class ReadTextFromFileAction extends AbstractInstallOrUninstallAction {

    /**
     * No initializer, so getFile returns null until setFile is called. The string properties below
     * start as empty strings instead.
     */
    private File file;
    private String variableName = "";
    private boolean saveAsArray;
    private String encoding = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isSaveAsArray() {
        return saveAsArray;
    }

    public void setSaveAsArray(boolean saveAsArray) {
        this.saveAsArray = saveAsArray;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
