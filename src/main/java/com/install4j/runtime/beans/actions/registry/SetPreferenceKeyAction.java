/*
 * Holds a key, a value and which preference store to write, as plain bean properties on top of the
 * package name from PreferencesAction.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Bean for the set preference key action, with the properties that SetPreferenceKeyActionBeanInfo describes.
 */
public class SetPreferenceKeyAction extends PreferencesAction {

    private String key = "";
    private String value = "";
    /**
     * Defaults to USER. Key and value start empty rather than null.
     */
    private PreferenceWriteType preferenceWriteType = PreferenceWriteType.USER;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public PreferenceWriteType getPreferenceWriteType() {
        return preferenceWriteType;
    }

    public void setPreferenceWriteType(PreferenceWriteType preferenceWriteType) {
        this.preferenceWriteType = preferenceWriteType;
    }
}
