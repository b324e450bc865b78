/*
 * Holds the settings for removing an earlier installation: a directory, two flags and a map of
 * installer variables. All accessors read or write their fields directly.
 */
package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean for the uninstall previous action, with the properties that UninstallPreviousActionBeanInfo describes.
 */
public class UninstallPreviousAction extends AbstractInstallAction {

    /**
     * This stays null until set.
     */
    private File installationDirectory;
    private boolean onlyIfSameApplicationId;
    private boolean uninstallServices;
    /**
     * It starts as an empty LinkedHashMap, which keeps insertion order. The getter returns this
     * same map, so edits made by callers change the bean. The setter replaces it with whatever map
     * is passed, including null.
     */
    private Map<String, String> installerVariables = new LinkedHashMap<>();

    public File getInstallationDirectory() {
        return installationDirectory;
    }

    public void setInstallationDirectory(File installationDirectory) {
        this.installationDirectory = installationDirectory;
    }

    public boolean isOnlyIfSameApplicationId() {
        return onlyIfSameApplicationId;
    }

    public void setOnlyIfSameApplicationId(boolean onlyIfSameApplicationId) {
        this.onlyIfSameApplicationId = onlyIfSameApplicationId;
    }

    public boolean isUninstallServices() {
        return uninstallServices;
    }

    public void setUninstallServices(boolean uninstallServices) {
        this.uninstallServices = uninstallServices;
    }

    public Map<String, String> getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(Map<String, String> installerVariables) {
        this.installerVariables = installerVariables;
    }
}
