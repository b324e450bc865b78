/*
 * Holds an autostart-only flag and the launcher id, executable and service name as plain bean
 * properties on AbstractInstallOrUninstallAction. Each getter returns its field and each setter
 * stores its argument unchanged.
 */
package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * Bean for the start service action, with the properties that StartServiceActionBeanInfo describes.
 */
public class StartServiceAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts false because it has no initializer.
     */
    private boolean autostartOnly;
    /**
     * launcherId and executable start null, unlike serviceName, which starts empty. All three are
     * stored independently, so any of them may be set.
     */
    private String launcherId;
    private File executable;
    private String serviceName = "";

    public boolean isAutostartOnly() {
        return autostartOnly;
    }

    public void setAutostartOnly(boolean autostartOnly) {
        this.autostartOnly = autostartOnly;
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
