/*
 * Abstract base holding an AccessMode of ALLOW or DENY, a WindowsGroup, a sidOrAccountName string
 * and four boolean flags. Subclasses inherit the fields and their accessors. Nothing here combines
 * the flags, so all stays independent of read, write and execute.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the abstract change windows rights action, with the properties that AbstractChangeWindowsRightsActionBeanInfo describes.
 */
public abstract class AbstractChangeWindowsRightsAction extends AbstractInstallOrUninstallAction {

    /**
     * Starts as ALLOW; the field type spells out the nested enum, but it resolves to the same
     * AccessMode declared at the end of the class.
     */
    private AbstractChangeWindowsRightsAction.AccessMode accessMode = AccessMode.ALLOW;
    private WindowsGroup group = WindowsGroup.EVERYONE;
    private String sidOrAccountName = "";
    /**
     * The only flag that starts true; write, execute and all start false, so a fresh bean has just
     * read set.
     */
    private boolean read = true;
    private boolean write;
    private boolean execute;
    private boolean all;

    public AbstractChangeWindowsRightsAction.AccessMode getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(AbstractChangeWindowsRightsAction.AccessMode accessMode) {
        this.accessMode = accessMode;
    }

    public WindowsGroup getGroup() {
        return group;
    }

    public void setGroup(WindowsGroup group) {
        this.group = group;
    }

    public String getSidOrAccountName() {
        return sidOrAccountName;
    }

    public void setSidOrAccountName(String sidOrAccountName) {
        this.sidOrAccountName = sidOrAccountName;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    /**
     * Whether the rights are granted or denied.
     */
    public enum AccessMode {
        ALLOW,
        DENY
    }
}
