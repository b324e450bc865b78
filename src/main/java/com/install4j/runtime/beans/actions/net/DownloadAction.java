package com.install4j.runtime.beans.actions.net;

/**
 * Bean for the download action, with the properties that DownloadActionBeanInfo describes.
 */
public abstract class DownloadAction extends AbstractHttpRequestAction {

    private boolean showError;

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }
}
