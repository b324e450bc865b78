/*
 * Stores an item name, an IconSource choice and an ExternalFile icon. The accessors do not link
 * them, so icon keeps any value even when iconSource is LAUNCHER or NONE.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.beans.ExternalFile;

/**
 * Bean for the register add remove action, with the properties that RegisterAddRemoveActionBeanInfo describes.
 */
public class RegisterAddRemoveAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * The default text holds two ${...} references joined by a space; this class stores it as
     * plain text and expands nothing.
     */
    private String itemName = "${compiler:sys.fullName} ${compiler:sys.version}";
    private IconSource iconSource = IconSource.LAUNCHER;
    private ExternalFile icon;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public IconSource getIconSource() {
        return iconSource;
    }

    public void setIconSource(IconSource iconSource) {
        this.iconSource = iconSource;
    }

    public ExternalFile getIcon() {
        return icon;
    }

    public void setIcon(ExternalFile icon) {
        this.icon = icon;
    }
}
