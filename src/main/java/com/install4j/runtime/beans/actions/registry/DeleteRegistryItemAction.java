/*
 * Holds a registry location to delete from and an only-if-empty flag as plain bean properties on
 * AbstractInstallOrUninstallAction. The location is a root, a key name and a value name.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.windows.RegistryRoot;

/**
 * Bean for the delete registry item action, with the properties that DeleteRegistryItemActionBeanInfo describes.
 */
public class DeleteRegistryItemAction extends AbstractInstallOrUninstallAction {

    /**
     * Root defaults to HKEY_LOCAL_MACHINE, and both name strings start empty rather than null.
     */
    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    private String keyName = "";
    private String valueName = "";
    /**
     * Starts false. No setter here checks or combines fields, so any combination of root, names
     * and flag can be stored.
     */
    private boolean onlyIfEmpty;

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

    public boolean isOnlyIfEmpty() {
        return onlyIfEmpty;
    }

    public void setOnlyIfEmpty(boolean onlyIfEmpty) {
        this.onlyIfEmpty = onlyIfEmpty;
    }
}
