/*
 * Adds to the request settings it inherits through DownloadAction and AbstractHttpRequestAction
 * the options for saving a download. These are retry and digest checks, progress display, deletion
 * on exit and the target file. Every field is independent, with plain accessors and no checks.
 */
package com.install4j.runtime.beans.actions.net;

import java.io.File;

/**
 * Bean for the download file action, with the properties that DownloadFileActionBeanInfo describes.
 */
public class DownloadFileAction extends DownloadAction {

    private boolean retryIfInterrupted;
    /**
     * checkDigest, digestAlgorithm and digestUrl are set separately, so the algorithm and URL
     * strings keep their stored values even while checkDigest is false. Both strings start empty.
     */
    private boolean checkDigest;
    private String digestAlgorithm = "";
    private String digestUrl = "";
    private boolean dontAskForRetry;
    private boolean showProgress;
    private boolean showFileName;
    private boolean deleteOnExit;
    /**
     * Starts null, and the bean never derives it from the URL, so it stays null until
     * setTargetFile is called.
     */
    private File targetFile;

    public boolean isRetryIfInterrupted() {
        return retryIfInterrupted;
    }

    public void setRetryIfInterrupted(boolean retryIfInterrupted) {
        this.retryIfInterrupted = retryIfInterrupted;
    }

    public boolean isCheckDigest() {
        return checkDigest;
    }

    public void setCheckDigest(boolean checkDigest) {
        this.checkDigest = checkDigest;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public String getDigestUrl() {
        return digestUrl;
    }

    public void setDigestUrl(String digestUrl) {
        this.digestUrl = digestUrl;
    }

    public boolean isDontAskForRetry() {
        return dontAskForRetry;
    }

    public void setDontAskForRetry(boolean dontAskForRetry) {
        this.dontAskForRetry = dontAskForRetry;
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

    public boolean isDeleteOnExit() {
        return deleteOnExit;
    }

    public void setDeleteOnExit(boolean deleteOnExit) {
        this.deleteOnExit = deleteOnExit;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }
}
