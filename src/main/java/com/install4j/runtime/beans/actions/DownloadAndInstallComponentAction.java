/*
 * Adds a component ID and two flags to the inherited install-files settings. All three are plain
 * accessors that store and return values as given.
 */
package com.install4j.runtime.beans.actions;

/**
 * Bean for the download and install component action, with the properties that DownloadAndInstallComponentActionBeanInfo describes.
 */
public class DownloadAndInstallComponentAction extends AbstractInstallFilesAction {

    /**
     * It starts empty, but setComponentId stores null as given, so getComponentId can return null
     * after such a call.
     */
    private String componentId = "";
    private boolean showProgress;
    private boolean installInSingleBundle;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isInstallInSingleBundle() {
        return installInSingleBundle;
    }

    public void setInstallInSingleBundle(boolean installInSingleBundle) {
        this.installInSingleBundle = installInSingleBundle;
    }
}
