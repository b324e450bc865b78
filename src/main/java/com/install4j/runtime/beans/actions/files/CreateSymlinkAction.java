/*
 * Holds the settings for a symbolic link: the file, the link file and two flags, removeOnUninstall
 * and executeOnWindows. Both files stay null until they are set, both flags start false, and no
 * setter checks its value.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the create symlink action, with the properties that CreateSymlinkActionBeanInfo describes.
 */
public class CreateSymlinkAction extends AbstractInstallOrUninstallAction {

    private File file;
    private File linkFile;
    private boolean removeOnUninstall;
    private boolean executeOnWindows;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getLinkFile() {
        return linkFile;
    }

    public void setLinkFile(File linkFile) {
        this.linkFile = linkFile;
    }

    public boolean isRemoveOnUninstall() {
        return removeOnUninstall;
    }

    public void setRemoveOnUninstall(boolean removeOnUninstall) {
        this.removeOnUninstall = removeOnUninstall;
    }

    public boolean isExecuteOnWindows() {
        return executeOnWindows;
    }

    public void setExecuteOnWindows(boolean executeOnWindows) {
        this.executeOnWindows = executeOnWindows;
    }
}
