/*
 * Holds the settings of the read preference key action on top of the package name from
 * PreferencesAction. They are a key, an optional default value, which preference store to read and
 * a variable name. Each is a plain field with a getter and setter.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Bean for the read preference key action, with the properties that ReadPreferenceKeyActionBeanInfo describes.
 */
public class ReadPreferenceKeyAction extends PreferencesAction {

    private String key = "";
    /**
     * useDefault starts false and is stored apart from defaultValue, so setting a default value
     * does not turn it on.
     */
    private boolean useDefault;
    private String defaultValue = "";
    /**
     * Defaults to USER_THEN_SYSTEM, the first PreferenceReadType constant.
     */
    private PreferenceReadType preferenceReadType = PreferenceReadType.USER_THEN_SYSTEM;
    /**
     * Like key and defaultValue, starts empty rather than null.
     */
    private String variableName = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public PreferenceReadType getPreferenceReadType() {
        return preferenceReadType;
    }

    public void setPreferenceReadType(PreferenceReadType preferenceReadType) {
        this.preferenceReadType = preferenceReadType;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
