/*
 * Holds eleven settings: file and startIn File values; entryName, folderName, arguments,
 * categories and additionalDesktopFileEntries strings; two ExternalFile icons; and two boolean
 * flags. Each accessor reads or replaces one field with no validation, so, for instance, an empty
 * entryName or a null file is kept as given.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.beans.ExternalFile;

import java.io.File;

/**
 * Bean for the create start menu entry action, with the properties that CreateStartMenuEntryActionBeanInfo describes.
 */
public class CreateStartMenuEntryAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Separate from icon further down; setting one does not change the other, and both start null.
     */
    private ExternalFile unixIconFile;
    /**
     * Starts empty and is stored as one unparsed string.
     */
    private String additionalDesktopFileEntries = "";
    private String entryName = "";
    private File file;
    private String arguments = "";
    private ExternalFile icon;
    private boolean allUsers;
    /**
     * Empty by default; stored verbatim, so path separators or nested names are neither checked
     * nor split here.
     */
    private String folderName = "";
    private File startIn;
    private boolean runAsAdministrator;
    /**
     * Kept as a single string, empty by default; no list structure is imposed by this class.
     */
    private String categories = "";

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

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public ExternalFile getIcon() {
        return icon;
    }

    public void setIcon(ExternalFile icon) {
        this.icon = icon;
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

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }
}
