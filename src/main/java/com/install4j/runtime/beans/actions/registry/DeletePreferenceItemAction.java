/*
 * Holds a key, a PreferenceDeleteType and an only-if-empty flag. These sit on top of the package
 * name from PreferencesAction.
 */
package com.install4j.runtime.beans.actions.registry;

/**
 * Bean for the delete preference item action, with the properties that DeletePreferenceItemActionBeanInfo describes.
 */
public class DeletePreferenceItemAction extends PreferencesAction {

    private String key = "";
    /**
     * Defaults to KEY. The key string is kept whichever delete type is chosen.
     */
    private PreferenceDeleteType preferenceDeleteType = PreferenceDeleteType.KEY;
    /**
     * Starts false because it has no initializer.
     */
    private boolean onlyIfEmpty;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PreferenceDeleteType getPreferenceDeleteType() {
        return preferenceDeleteType;
    }

    public void setPreferenceDeleteType(PreferenceDeleteType preferenceDeleteType) {
        this.preferenceDeleteType = preferenceDeleteType;
    }

    public boolean isOnlyIfEmpty() {
        return onlyIfEmpty;
    }

    public void setOnlyIfEmpty(boolean onlyIfEmpty) {
        this.onlyIfEmpty = onlyIfEmpty;
    }
}
