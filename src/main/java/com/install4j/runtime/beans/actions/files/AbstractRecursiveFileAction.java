/*
 * Holds three flags for the recursive file actions that extend it: whether an operation goes into
 * directories, whether progress is shown and whether file names are shown. The class only stores
 * and returns these flags, and each one starts as false.
 */
package com.install4j.runtime.beans.actions.files;

/**
 * Bean for the abstract recursive file action, with the properties that AbstractRecursiveFileActionBeanInfo describes.
 */
public abstract class AbstractRecursiveFileAction extends AbstractFileAction {

    private boolean recursive;
    private boolean showProgress;
    private boolean showFileNames;

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }
}
