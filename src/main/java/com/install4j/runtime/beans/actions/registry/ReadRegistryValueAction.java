/*
 * Holds the settings of the read registry value action as plain bean properties on
 * AbstractInstallOrUninstallAction. They are a registry root, key and value names, an optional
 * default value and a variable name. Each getter returns its field and each setter stores its
 * argument unchecked.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.windows.RegistryRoot;

/**
 * Bean for the read registry value action, with the properties that ReadRegistryValueActionBeanInfo describes.
 */
public class ReadRegistryValueAction extends AbstractInstallOrUninstallAction {

    /**
     * Defaults to HKEY_LOCAL_MACHINE, the same starting root as the other registry actions here.
     */
    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    private String keyName = "";
    private String valueName = "";
    /**
     * Starts false. defaultValue is held separately, so a non-empty default is stored whether or
     * not this flag is set.
     */
    private boolean useDefault;
    private String defaultValue = "";
    /**
     * All four string fields start empty, but their setters store null if passed it.
     */
    private String variableName = "";

    public RegistryRoot getRegistryRoot() {
        return registryRoot;
    }

    public void setRegistryRoot(RegistryRoot registryRoot) {
        this.registryRoot = registryRoot;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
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

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
