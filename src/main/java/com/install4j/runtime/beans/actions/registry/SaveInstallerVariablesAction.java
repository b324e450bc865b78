/*
 * Holds which preference store to write and a map of installer variables, on top of the package
 * name from PreferencesAction.
 */
package com.install4j.runtime.beans.actions.registry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean for the save installer variables action, with the properties that SaveInstallerVariablesActionBeanInfo describes.
 */
public class SaveInstallerVariablesAction extends PreferencesAction {

    /**
     * Defaults to USER.
     */
    private PreferenceWriteType preferenceWriteType = PreferenceWriteType.USER;
    /**
     * Starts as an empty LinkedHashMap, which keeps insertion order. The getter returns this same
     * map, so changes through it change the bean. The setter keeps the caller's map object itself,
     * with no copy.
     */
    private Map<String, String> installerVariables = new LinkedHashMap<>();

    public PreferenceWriteType getPreferenceWriteType() {
        return preferenceWriteType;
    }

    public void setPreferenceWriteType(PreferenceWriteType preferenceWriteType) {
        this.preferenceWriteType = preferenceWriteType;
    }

    public Map<String, String> getInstallerVariables() {
        return installerVariables;
    }

    public void setInstallerVariables(Map<String, String> installerVariables) {
        this.installerVariables = installerVariables;
    }
}
