/*
 * Stores the ZIP file and a progress flag for zip actions that extend it, such as
 * ModifyZipFileAction. Both are plain bean properties with no checks, so zipFile stays null until
 * it is set and showProgress starts as false.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the abstract zip file action, with the properties that AbstractModifyZipFileActionBeanInfo describes.
 */
public abstract class AbstractZipFileAction extends AbstractInstallOrUninstallAction {

    private File zipFile;
    private boolean showProgress;

    public File getZipFile() {
        return zipFile;
    }

    public void setZipFile(File zipFile) {
        this.zipFile = zipFile;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
