/*
 * Installer variant of Application, adding a progress-dialog flag, a stderr log flag and path
 * string, and a ScriptProperty, and reporting "installer" as its application mode. It extends
 * Application directly, so it has none of the executable path or Unix mode properties of
 * ApplicationWithPath.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the installer application, with the properties that InstallerApplicationBeanInfo describes.
 */
public class InstallerApplication extends Application {

    private boolean suppressProgressDialog;
    /**
     * createStderrLog and stderrLog are separate fields: the flag starts false and the string
     * empty, and setting one does not change the other.
     */
    private boolean createStderrLog;
    private String stderrLog = "";
    /**
     * Null until set, like the script properties inherited from Application.
     */
    private ScriptProperty languageSelectionScript;

    public boolean isSuppressProgressDialog() {
        return suppressProgressDialog;
    }

    public void setSuppressProgressDialog(boolean suppressProgressDialog) {
        this.suppressProgressDialog = suppressProgressDialog;
    }

    public boolean isCreateStderrLog() {
        return createStderrLog;
    }

    public void setCreateStderrLog(boolean createStderrLog) {
        this.createStderrLog = createStderrLog;
    }

    public String getStderrLog() {
        return stderrLog;
    }

    public void setStderrLog(String stderrLog) {
        this.stderrLog = stderrLog;
    }

    public ScriptProperty getLanguageSelectionScript() {
        return languageSelectionScript;
    }

    public void setLanguageSelectionScript(ScriptProperty languageSelectionScript) {
        this.languageSelectionScript = languageSelectionScript;
    }

    @Override
    public String getApplicationMode() {
        // The same fixed string for every instance, where CustomApplication returns "custom".
        return "installer";
    }
}
