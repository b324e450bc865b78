/*
 * Holds a Windows stop minimum wait time and the launcher id, executable and service name as plain
 * bean properties on AbstractInstallOrUninstallAction. Getters return fields and setters store
 * arguments without checks.
 */
package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the stop service action, with the properties that StopServiceActionBeanInfo describes.
 */
public class StopServiceAction extends AbstractInstallOrUninstallAction {

    /**
     * An int starting at 0. The setter accepts any int, negatives included, and the field name
     * gives no unit that this code applies.
     */
    private int windowsStopMinimumWaitTime;
    /**
     * launcherId and executable start null while serviceName starts empty, the same defaults as in
     * the start service action.
     */
    private String launcherId;
    private File executable;
    private String serviceName = "";

    public int getWindowsStopMinimumWaitTime() {
        return windowsStopMinimumWaitTime;
    }

    public void setWindowsStopMinimumWaitTime(int windowsStopMinimumWaitTime) {
        this.windowsStopMinimumWaitTime = windowsStopMinimumWaitTime;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
