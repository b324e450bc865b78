/*
 * Concrete application with an executable path. It adds settings to ApplicationWithPath for
 * creating an executable, single-instance use, a window title, a cancel message, a working
 * directory and an execution level. It reports "custom" as its application mode and "755" as its
 * default Unix mode, and its constructor writes that default into the unixMode property.
 */
package com.install4j.runtime.beans.applications;

import java.io.File;

/**
 * Bean for the custom application, with the properties that CustomApplicationBeanInfo describes.
 */
public class CustomApplication extends ApplicationWithPath {

    /**
     * createExecutable is the only flag here that starts true; the other flags start false.
     */
    private boolean createExecutable = true;
    private boolean singleInstance;
    private String windowTitle = "";
    private boolean showCancelMessage;
    private String cancelMessage = "";
    private boolean changeWorkingDir;
    /**
     * Null until set and independent of changeWorkingDir, so setting that flag does not supply a
     * directory.
     */
    private File workingDir;
    /**
     * Starts at AS_INVOKER, and the setter accepts any value, including null.
     */
    private VistaExecutionLevel vistaExecutionLevel = VistaExecutionLevel.AS_INVOKER;

    public CustomApplication() {
        // Copies the default into the stored property at construction, so getUnixMode returns
        // "755" rather than the empty string ApplicationWithPath starts with. If the mode is later
        // set to null or empty, getEffectiveUnixMode still falls back to "755".
        setUnixMode(getDefaultUnixMode());
    }

    public boolean isCreateExecutable() {
        return createExecutable;
    }

    public void setCreateExecutable(boolean createExecutable) {
        this.createExecutable = createExecutable;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }

    public boolean isShowCancelMessage() {
        return showCancelMessage;
    }

    public void setShowCancelMessage(boolean showCancelMessage) {
        this.showCancelMessage = showCancelMessage;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public boolean isChangeWorkingDir() {
        return changeWorkingDir;
    }

    public void setChangeWorkingDir(boolean changeWorkingDir) {
        this.changeWorkingDir = changeWorkingDir;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(File workingDir) {
        this.workingDir = workingDir;
    }

    public VistaExecutionLevel getVistaExecutionLevel() {
        return vistaExecutionLevel;
    }

    public void setVistaExecutionLevel(VistaExecutionLevel vistaExecutionLevel) {
        this.vistaExecutionLevel = vistaExecutionLevel;
    }

    @Override
    public String getApplicationMode() {
        // The same fixed string is returned for every instance.
        return "custom";
    }

    @Override
    protected String getDefaultUnixMode() {
        // Used by the constructor's setUnixMode call, and returned by getEffectiveUnixMode
        // whenever unixMode is null or empty.
        return "755";
    }
}
