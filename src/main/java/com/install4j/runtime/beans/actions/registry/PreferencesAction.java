package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the preferences action, with the properties that AbstractPreferencesActionBeanInfo describes.
 */
public abstract class PreferencesAction extends AbstractInstallOrUninstallAction {

    private String packageName = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
