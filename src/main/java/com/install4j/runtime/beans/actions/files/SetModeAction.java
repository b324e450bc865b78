package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the set mode action, with the properties that SetModeActionBeanInfo describes.
 */
public class SetModeAction extends AbstractRecursiveFileAction {

    private String mode = "";
    private FileTarget fileTarget = FileTarget.FILES_AND_DIRECTORIES;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public FileTarget getFileTarget() {
        return fileTarget;
    }

    public void setFileTarget(FileTarget fileTarget) {
        this.fileTarget = fileTarget;
    }
}
