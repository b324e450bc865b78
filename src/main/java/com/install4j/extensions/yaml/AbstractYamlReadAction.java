package com.install4j.extensions.yaml;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the abstract yaml read action, with the properties that AbstractReadYamlPathActionBeanInfo describes.
 */
public abstract class AbstractYamlReadAction extends AbstractInstallOrUninstallAction {

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
