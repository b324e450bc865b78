package com.install4j.runtime.beans.actions.registry;

/**
 * Bean for the load installer variables action, with the properties that LoadInstallerVariablesActionBeanInfo describes.
 */
public class LoadInstallerVariablesAction extends PreferencesAction {

    private PreferenceReadType preferenceReadType = PreferenceReadType.USER_THEN_SYSTEM;

    public PreferenceReadType getPreferenceReadType() {
        return preferenceReadType;
    }

    public void setPreferenceReadType(PreferenceReadType preferenceReadType) {
        this.preferenceReadType = preferenceReadType;
    }
}
