package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the require installer privileges action, with the properties that RequireInstallerPrivilegesActionBeanInfo describes.
 */
public class RequireInstallerPrivilegesAction extends AbstractInstallOrUninstallAction {

    private boolean failIfNotObtained;

    public boolean isFailIfNotObtained() {
        return failIfNotObtained;
    }

    public void setFailIfNotObtained(boolean failIfNotObtained) {
        this.failIfNotObtained = failIfNotObtained;
    }
}
