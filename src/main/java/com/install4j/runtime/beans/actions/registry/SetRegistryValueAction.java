/*
 * Holds a registry root, key name, value name, value and a create-key flag as plain bean
 * properties on AbstractInstallOrUninstallAction. Each getter returns its field and each setter
 * stores its argument without checks.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.windows.RegistryRoot;

/**
 * Bean for the set registry value action, with the properties that SetRegistryValueActionBeanInfo describes.
 */
public class SetRegistryValueAction extends AbstractInstallOrUninstallAction {

    /**
     * Defaults to HKEY_LOCAL_MACHINE.
     */
    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    private String keyName = "";
    private String valueName = "";
    /**
     * The value is held as a string, starting empty like the two name fields.
     */
    private String value = "";
    /**
     * Starts false because it has no initializer.
     */
    private boolean createKey;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isCreateKey() {
        return createKey;
    }

    public void setCreateKey(boolean createKey) {
        this.createKey = createKey;
    }
}
