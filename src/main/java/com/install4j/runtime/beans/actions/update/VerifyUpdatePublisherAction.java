package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the verify update publisher action, with the properties that VerifyUpdatePublisherActionBeanInfo describes.
 */
public class VerifyUpdatePublisherAction extends AbstractInstallOrUninstallAction {

    private File installerFile;

    public File getInstallerFile() {
        return installerFile;
    }

    public void setInstallerFile(File installerFile) {
        this.installerFile = installerFile;
    }
}
