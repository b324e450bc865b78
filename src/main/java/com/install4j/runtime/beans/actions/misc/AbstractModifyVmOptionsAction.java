package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the abstract modify vm options action, with the properties that AbstractModifyVmOptionsActionBeanInfo describes.
 */
public abstract class AbstractModifyVmOptionsAction extends AbstractInstallOrUninstallAction {

    private String launcherId = "";

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }
}
