/*
 * Keeps a launcher id and an argument string as bean properties. Both start as empty strings
 * rather than null, and neither setter checks its value.
 */
package com.install4j.runtime.beans.actions.finish;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the execute launcher action, with the properties that ExecuteLauncherActionBeanInfo describes.
 */
public class ExecuteLauncherAction extends AbstractInstallOrUninstallAction {

    private String launcherId = "";
    private String arguments = "";

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }
}
