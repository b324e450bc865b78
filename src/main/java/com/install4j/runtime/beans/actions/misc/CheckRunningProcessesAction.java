/*
 * Stores the options of a running process check as independent bean properties with no logic
 * between them. closeStrategy defaults to ASK_USER, timeOut to 0, the executable array to an empty
 * array and the message to an empty string.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the check running processes action, with the properties that CheckRunningProcessesActionBeanInfo describes.
 */
public class CheckRunningProcessesAction extends AbstractInstallOrUninstallAction {

    private boolean includeLaunchers;
    /**
     * setAdditionalExecutables stores the caller's array, and getAdditionalExecutables returns
     * that same array, so edits made through either side are shared.
     */
    private File[] additionalExecutables = new File[0];
    private CloseStrategy closeStrategy = CloseStrategy.ASK_USER;
    private boolean allowIgnore;
    /**
     * A plain int with no range check, so a negative value is stored as given; this class fixes no
     * unit for it.
     */
    private int timeOut;
    private String message = "";

    public boolean isIncludeLaunchers() {
        return includeLaunchers;
    }

    public void setIncludeLaunchers(boolean includeLaunchers) {
        this.includeLaunchers = includeLaunchers;
    }

    public File[] getAdditionalExecutables() {
        return additionalExecutables;
    }

    public void setAdditionalExecutables(File[] additionalExecutables) {
        this.additionalExecutables = additionalExecutables;
    }

    public CloseStrategy getCloseStrategy() {
        return closeStrategy;
    }

    public void setCloseStrategy(CloseStrategy closeStrategy) {
        this.closeStrategy = closeStrategy;
    }

    public boolean isAllowIgnore() {
        return allowIgnore;
    }

    public void setAllowIgnore(boolean allowIgnore) {
        this.allowIgnore = allowIgnore;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
