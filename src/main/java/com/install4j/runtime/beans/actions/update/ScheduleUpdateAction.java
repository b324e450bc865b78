/*
 * Carries the settings of an update-scheduling action: an installer file, a version string, a
 * version-check flag, arguments and three integer limits. Each accessor reads or writes one field
 * directly, with no range or format check.
 */
package com.install4j.runtime.beans.actions.update;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the schedule update action, with the properties that ScheduleUpdateActionBeanInfo describes.
 */
public class ScheduleUpdateAction extends AbstractInstallOrUninstallAction {

    private File installerFile;
    /**
     * version and arguments start as empty strings, while installerFile starts null.
     */
    private String version = "";
    private boolean checkNewerVersion;
    private String arguments = "";
    /**
     * The three int fields start at 0, and their setters accept any int, negatives included. Code
     * that needs a positive bound has to enforce it itself.
     */
    private int maxTries;
    private int maxCancelCount;
    private int retryInhibitionMinutes;

    public File getInstallerFile() {
        return installerFile;
    }

    public void setInstallerFile(File installerFile) {
        this.installerFile = installerFile;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isCheckNewerVersion() {
        return checkNewerVersion;
    }

    public void setCheckNewerVersion(boolean checkNewerVersion) {
        this.checkNewerVersion = checkNewerVersion;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public int getMaxTries() {
        return maxTries;
    }

    public void setMaxTries(int maxTries) {
        this.maxTries = maxTries;
    }

    public int getMaxCancelCount() {
        return maxCancelCount;
    }

    public void setMaxCancelCount(int maxCancelCount) {
        this.maxCancelCount = maxCancelCount;
    }

    public int getRetryInhibitionMinutes() {
        return retryInhibitionMinutes;
    }

    public void setRetryInhibitionMinutes(int retryInhibitionMinutes) {
        this.retryInhibitionMinutes = retryInhibitionMinutes;
    }
}
