/*
 * Adds a size calculator script and four flags to the inherited install-files settings. Every
 * accessor here returns or stores its field directly, with no checks.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the install files action, with the properties that InstallFilesActionBeanInfo describes.
 */
public class InstallFilesAction extends AbstractInstallFilesAction {

    /**
     * This stays null until a script is set.
     */
    private ScriptProperty sizeCalculatorScript;
    /**
     * These four flags start false.
     */
    private boolean validateApplicationId;
    private boolean checkFreeSpace;
    private boolean installRuntime;
    private boolean saveDownloadedFiles;

    public ScriptProperty getSizeCalculatorScript() {
        return sizeCalculatorScript;
    }

    public void setSizeCalculatorScript(ScriptProperty sizeCalculatorScript) {
        this.sizeCalculatorScript = sizeCalculatorScript;
    }

    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    public boolean isInstallRuntime() {
        return installRuntime;
    }

    public void setInstallRuntime(boolean installRuntime) {
        this.installRuntime = installRuntime;
    }

    public boolean isSaveDownloadedFiles() {
        return saveDownloadedFiles;
    }

    public void setSaveDownloadedFiles(boolean saveDownloadedFiles) {
        this.saveDownloadedFiles = saveDownloadedFiles;
    }
}
