package com.install4j.extensions.json;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the abstract json read action, with the properties that AbstractReadJsonPathActionBeanInfo describes.
 */
public abstract class AbstractJsonReadAction extends AbstractInstallOrUninstallAction {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
