/*
 * Stores eleven settings: file and startIn File values; name, description, arguments and
 * additionalDesktopFileEntries strings; two ExternalFile icons; and three boolean flags. Each
 * getter and setter touches only its own field. As a result, winIconFile and unixIconFile coexist,
 * and neither is derived from the other.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.beans.ExternalFile;

import java.io.File;

/**
 * Bean for the create desktop link action, with the properties that CreateDesktopLinkActionBeanInfo describes.
 */
public class CreateDesktopLinkAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Null until set, like startIn and the two ExternalFile fields; all string fields start empty
     * instead.
     */
    private File file;
    private String name = "";
    private boolean allUsers;
    /**
     * Set independently of unixIconFile; assigning one leaves the other as it was.
     */
    private ExternalFile winIconFile;
    private String description = "";
    private File startIn;
    /**
     * Defaults to false, as do allUsers and macSingleBundleTarget.
     */
    private boolean runAsAdministrator;
    private boolean macSingleBundleTarget;
    private String arguments = "";
    private ExternalFile unixIconFile;
    /**
     * Kept as one raw string; this class neither splits it into entries nor checks its format.
     */
    private String additionalDesktopFileEntries = "";

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public ExternalFile getWinIconFile() {
        return winIconFile;
    }

    public void setWinIconFile(ExternalFile winIconFile) {
        this.winIconFile = winIconFile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public File getStartIn() {
        return startIn;
    }

    public void setStartIn(File startIn) {
        this.startIn = startIn;
    }

    public boolean isRunAsAdministrator() {
        return runAsAdministrator;
    }

    public void setRunAsAdministrator(boolean runAsAdministrator) {
        this.runAsAdministrator = runAsAdministrator;
    }

    public boolean isMacSingleBundleTarget() {
        return macSingleBundleTarget;
    }

    public void setMacSingleBundleTarget(boolean macSingleBundleTarget) {
        this.macSingleBundleTarget = macSingleBundleTarget;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public ExternalFile getUnixIconFile() {
        return unixIconFile;
    }

    public void setUnixIconFile(ExternalFile unixIconFile) {
        this.unixIconFile = unixIconFile;
    }

    public String getAdditionalDesktopFileEntries() {
        return additionalDesktopFileEntries;
    }

    public void setAdditionalDesktopFileEntries(String additionalDesktopFileEntries) {
        this.additionalDesktopFileEntries = additionalDesktopFileEntries;
    }
}
