package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the show file action, with the properties that ShowFileActionBeanInfo describes.
 */
public class ShowFileAction extends AbstractInstallOrUninstallAction {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
