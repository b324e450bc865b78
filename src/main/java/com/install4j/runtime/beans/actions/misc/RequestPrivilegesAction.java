/*
 * Holds per-platform privilege options and adds two methods that read or set a group of them
 * together. isAllRequested tests the Windows pair and, unless windowsOnly is true, also the macOS
 * pair and the Linux requirement. setAllRequested raises the same fields, so a following
 * isAllRequested call with the same windowsOnly argument returns true. Neither method reads or
 * changes the fail flags or failIfNotRootUnix.
 */
package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the request privileges action, with the properties that RequestPrivilegesActionBeanInfo describes.
 */
public class RequestPrivilegesAction extends AbstractInstallOrUninstallAction {

    /**
     * The admin and fail flags default to true and the normal user flags to false. A fresh bean
     * therefore returns false from isAllRequested for either argument.
     */
    private boolean obtainIfAdminWin = true;
    private boolean obtainIfNormalWin;
    private boolean failIfNotObtainedWin = true;
    private boolean obtainIfAdminMac = true;
    private boolean obtainIfNormalMac;
    private boolean failIfNotObtainedMac = true;
    /**
     * Defaults to NONE, which isAllRequested counts as not requested; OBTAIN and REQUIRE both
     * count as requested.
     */
    private PrivilegeRequirement linuxPrivilegeRequirement = PrivilegeRequirement.NONE;
    private boolean failIfNotObtainedLinux = true;
    private boolean failIfNotRootUnix;

    public boolean isObtainIfAdminWin() {
        return obtainIfAdminWin;
    }

    public void setObtainIfAdminWin(boolean obtainIfAdminWin) {
        this.obtainIfAdminWin = obtainIfAdminWin;
    }

    public boolean isObtainIfNormalWin() {
        return obtainIfNormalWin;
    }

    public void setObtainIfNormalWin(boolean obtainIfNormalWin) {
        this.obtainIfNormalWin = obtainIfNormalWin;
    }

    public boolean isFailIfNotObtainedWin() {
        return failIfNotObtainedWin;
    }

    public void setFailIfNotObtainedWin(boolean failIfNotObtainedWin) {
        this.failIfNotObtainedWin = failIfNotObtainedWin;
    }

    public boolean isObtainIfAdminMac() {
        return obtainIfAdminMac;
    }

    public void setObtainIfAdminMac(boolean obtainIfAdminMac) {
        this.obtainIfAdminMac = obtainIfAdminMac;
    }

    public boolean isObtainIfNormalMac() {
        return obtainIfNormalMac;
    }

    public void setObtainIfNormalMac(boolean obtainIfNormalMac) {
        this.obtainIfNormalMac = obtainIfNormalMac;
    }

    public boolean isFailIfNotObtainedMac() {
        return failIfNotObtainedMac;
    }

    public void setFailIfNotObtainedMac(boolean failIfNotObtainedMac) {
        this.failIfNotObtainedMac = failIfNotObtainedMac;
    }

    public PrivilegeRequirement getLinuxPrivilegeRequirement() {
        return linuxPrivilegeRequirement;
    }

    public void setLinuxPrivilegeRequirement(PrivilegeRequirement linuxPrivilegeRequirement) {
        this.linuxPrivilegeRequirement = linuxPrivilegeRequirement;
    }

    public boolean isFailIfNotObtainedLinux() {
        return failIfNotObtainedLinux;
    }

    public void setFailIfNotObtainedLinux(boolean failIfNotObtainedLinux) {
        this.failIfNotObtainedLinux = failIfNotObtainedLinux;
    }

    public boolean isFailIfNotRootUnix() {
        return failIfNotRootUnix;
    }

    public void setFailIfNotRootUnix(boolean failIfNotRootUnix) {
        this.failIfNotRootUnix = failIfNotRootUnix;
    }

    /**
     * Whether full privileges are requested for all users on Windows and, unless windowsOnly is
     * set, also on macOS and Linux.
     */
    public boolean isAllRequested(boolean windowsOnly) {
        // Both Windows flags must be true. For example, with admin true and normal false the
        // result is false whatever windowsOnly is.
        boolean windows = obtainIfAdminWin && obtainIfNormalWin;
        if (windowsOnly) {
            return windows;
        }
        // Linux counts once its requirement is anything but NONE, so REQUIRE passes here as well
        // as OBTAIN.
        return windows && obtainIfAdminMac && obtainIfNormalMac && linuxPrivilegeRequirement != PrivilegeRequirement.NONE;
    }

    /**
     * Requests full privileges for all users on Windows and, unless windowsOnly is set, also on
     * macOS and Linux. A Linux requirement that is already stricter is kept.
     */
    public void setAllRequested(boolean windowsOnly) {
        // This method only sets flags to true and never clears any, so calling it twice leaves the
        // same state as calling it once.
        obtainIfAdminWin = true;
        obtainIfNormalWin = true;
        if (!windowsOnly) {
            obtainIfAdminMac = true;
            obtainIfNormalMac = true;
            // NONE is raised to OBTAIN and a REQUIRE value is left in place, so this call never
            // lowers the Linux requirement.
            if (linuxPrivilegeRequirement == PrivilegeRequirement.NONE) {
                linuxPrivilegeRequirement = PrivilegeRequirement.OBTAIN;
            }
        }
    }
}
