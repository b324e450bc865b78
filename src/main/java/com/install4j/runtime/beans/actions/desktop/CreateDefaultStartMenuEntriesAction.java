/*
 * Holds category and folder strings, a link directory, five boolean flags and a list of
 * ProgramGroupEntryConfig objects. The accessors store and return values directly. The class keeps
 * no relation between the flags and the other fields, so, for example, linkDirectory stays stored
 * even when unixSymlinks is false.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean for the create default start menu entries action, with the properties that CreateDefaultStartMenuEntriesActionBeanInfo describes.
 */
public class CreateDefaultStartMenuEntriesAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Empty string by default; stored as one string, with no splitting or parsing in this class.
     */
    private String categories = "";
    private boolean allUsers;
    private String folderName = "";
    private boolean unixSymlinks;
    /**
     * Null until set; no default directory is filled in here.
     */
    private File linkDirectory;
    private boolean failForSymlinksNotCreated;
    private boolean unixMenuEntries;
    private boolean addDefaultLauncherLinks;
    /**
     * Starts as an empty ArrayList, so getProgramGroupEntryConfigs is non-null by default. The
     * getter returns this list itself, and the setter stores the caller's list itself, so adding
     * to the list through either side changes what this bean holds. Passing null to the setter
     * makes the getter return null.
     */
    private List<ProgramGroupEntryConfig> programGroupEntryConfigs = new ArrayList<>();

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isUnixSymlinks() {
        return unixSymlinks;
    }

    public void setUnixSymlinks(boolean unixSymlinks) {
        this.unixSymlinks = unixSymlinks;
    }

    public File getLinkDirectory() {
        return linkDirectory;
    }

    public void setLinkDirectory(File linkDirectory) {
        this.linkDirectory = linkDirectory;
    }

    public boolean isFailForSymlinksNotCreated() {
        return failForSymlinksNotCreated;
    }

    public void setFailForSymlinksNotCreated(boolean failForSymlinksNotCreated) {
        this.failForSymlinksNotCreated = failForSymlinksNotCreated;
    }

    public boolean isUnixMenuEntries() {
        return unixMenuEntries;
    }

    public void setUnixMenuEntries(boolean unixMenuEntries) {
        this.unixMenuEntries = unixMenuEntries;
    }

    public boolean isAddDefaultLauncherLinks() {
        return addDefaultLauncherLinks;
    }

    public void setAddDefaultLauncherLinks(boolean addDefaultLauncherLinks) {
        this.addDefaultLauncherLinks = addDefaultLauncherLinks;
    }

    public List<ProgramGroupEntryConfig> getProgramGroupEntryConfigs() {
        return programGroupEntryConfigs;
    }

    public void setProgramGroupEntryConfigs(List<ProgramGroupEntryConfig> programGroupEntryConfigs) {
        this.programGroupEntryConfigs = programGroupEntryConfigs;
    }
}
