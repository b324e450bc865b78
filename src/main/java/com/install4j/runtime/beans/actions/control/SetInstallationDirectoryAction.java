/*
 * Stores the settings of one action: an InstallationScope that starts as DIRECTORY_WRITABLE and
 * four boolean flags that start false. Every accessor reads or writes its own field directly, so
 * the fields stay independent of each other. Any combination, including a null scope, is kept
 * exactly as given.
 */
package com.install4j.runtime.beans.actions.control;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

/**
 * Bean for the set installation directory action, with the properties that SetInstallationDirectoryActionBeanInfo describes.
 */
public class SetInstallationDirectoryAction extends AbstractInstallOrUninstallAction {

    /**
     * The only field with a non-default starting value; setInstallationScope accepts null, and
     * getInstallationScope then returns null.
     */
    private InstallationScope installationScope = InstallationScope.DIRECTORY_WRITABLE;
    private boolean searchForPreviousInstallation;
    private boolean includeAllUsers;
    private boolean includeUserSpecific;
    /**
     * Like the three flags before it, this is false unless set; no code links the flags, so
     * setting this one changes nothing else.
     */
    private boolean skipForCommandLineInstallationDirectory;

    public InstallationScope getInstallationScope() {
        return installationScope;
    }

    public void setInstallationScope(InstallationScope installationScope) {
        this.installationScope = installationScope;
    }

    public boolean isSearchForPreviousInstallation() {
        return searchForPreviousInstallation;
    }

    public void setSearchForPreviousInstallation(boolean searchForPreviousInstallation) {
        this.searchForPreviousInstallation = searchForPreviousInstallation;
    }

    public boolean isIncludeAllUsers() {
        return includeAllUsers;
    }

    public void setIncludeAllUsers(boolean includeAllUsers) {
        this.includeAllUsers = includeAllUsers;
    }

    public boolean isIncludeUserSpecific() {
        return includeUserSpecific;
    }

    public void setIncludeUserSpecific(boolean includeUserSpecific) {
        this.includeUserSpecific = includeUserSpecific;
    }

    public boolean isSkipForCommandLineInstallationDirectory() {
        return skipForCommandLineInstallationDirectory;
    }

    public void setSkipForCommandLineInstallationDirectory(boolean skipForCommandLineInstallationDirectory) {
        this.skipForCommandLineInstallationDirectory = skipForCommandLineInstallationDirectory;
    }
}
