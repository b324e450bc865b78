/*
 * Adds a registry root and a key name, as two plain bean properties, to the rights settings
 * inherited from AbstractChangeWindowsRightsAction.
 */
package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.runtime.beans.actions.files.AbstractChangeWindowsRightsAction;

/**
 * Bean for the add registry rights action, with the properties that AddRegistryRightsActionBeanInfo describes.
 */
public class AddRegistryRightsAction extends AbstractChangeWindowsRightsAction {

    /**
     * Root starts at HKEY_LOCAL_MACHINE and keyName starts empty. Both setters store any value,
     * including null.
     */
    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    private String keyName = "";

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
}
