/*
 * Holds the options for reading a response file: the file, the names to leave out, an overwrite
 * choice and a registration flag. It does not extend the write response base class, so it has no
 * selection mode or included list of its own. The file starts null and the excluded names start as
 * an empty array.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the load response file action, with the properties that LoadResponseFileActionBeanInfo describes.
 */
public class LoadResponseFileAction extends AbstractInstallOrUninstallAction {

    private File file;
    private String[] excludedVariables = new String[0];
    /**
     * ON is the default; the enum also offers OFF and NOT_COMMAND_LINE.
     */
    private OverwriteStrategy overwriteStrategy = OverwriteStrategy.ON;
    private boolean registerForResponseFile;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String[] getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String[] excludedVariables) {
        this.excludedVariables = excludedVariables;
    }

    public OverwriteStrategy getOverwriteStrategy() {
        return overwriteStrategy;
    }

    public void setOverwriteStrategy(OverwriteStrategy overwriteStrategy) {
        this.overwriteStrategy = overwriteStrategy;
    }

    public boolean isRegisterForResponseFile() {
        return registerForResponseFile;
    }

    public void setRegisterForResponseFile(boolean registerForResponseFile) {
        this.registerForResponseFile = registerForResponseFile;
    }
}
