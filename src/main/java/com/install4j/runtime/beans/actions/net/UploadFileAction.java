/*
 * Holds the settings of the upload action as bean properties on top of AbstractHttpRequestAction:
 * the upload method, the file and three boolean flags. Each getter returns its field and each
 * setter stores its argument without checks, so a null argument is kept as null.
 */
package com.install4j.runtime.beans.actions.net;

import java.io.File;

/**
 * Bean for the upload file action, with the properties that UploadFileActionBeanInfo describes.
 */
public class UploadFileAction extends AbstractHttpRequestAction {

    /**
     * Starts as POST, while the three flags start false because they have no initializer.
     */
    private HttpUploadMethod uploadMethod = HttpUploadMethod.POST;
    private boolean retryIfInterrupted;
    private boolean showProgress;
    private boolean showFileName;
    /**
     * Has no initializer, so getFile returns null until setFile is called.
     */
    private File file;

    public HttpUploadMethod getUploadMethod() {
        return uploadMethod;
    }

    public void setUploadMethod(HttpUploadMethod uploadMethod) {
        this.uploadMethod = uploadMethod;
    }

    public boolean isRetryIfInterrupted() {
        return retryIfInterrupted;
    }

    public void setRetryIfInterrupted(boolean retryIfInterrupted) {
        this.retryIfInterrupted = retryIfInterrupted;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileName() {
        return showFileName;
    }

    public void setShowFileName(boolean showFileName) {
        this.showFileName = showFileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
