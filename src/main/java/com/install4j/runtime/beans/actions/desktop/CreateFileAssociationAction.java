/*
 * Keeps ten settings: extension, description, launcherId, winAdditionalParameters and unixMimeType
 * strings, two ExternalFile icons and three boolean flags. The windows and unix flags are plain
 * fields beside the other settings. Nothing here clears winAdditionalParameters or unixMimeType
 * when the matching flag is false, so readers decide which group applies.
 */
package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.beans.ExternalFile;

/**
 * Bean for the create file association action, with the properties that CreateFileAssociationActionBeanInfo describes.
 */
public class CreateFileAssociationAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Stored exactly as given; no leading dot is added or removed and no case is changed here.
     */
    private String extension = "";
    private String description = "";
    /**
     * A string id, empty by default; this class does not look it up or check that it names
     * anything.
     */
    private String launcherId = "";
    /**
     * selected, windows and unix all start false, so a fresh bean has every flag off until its
     * setters run.
     */
    private boolean selected;
    private boolean windows;
    private ExternalFile windowsIconFile;
    private String winAdditionalParameters = "";
    private boolean unix;
    private String unixMimeType = "";
    private ExternalFile unixIconFile;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isWindows() {
        return windows;
    }

    public void setWindows(boolean windows) {
        this.windows = windows;
    }

    public ExternalFile getWindowsIconFile() {
        return windowsIconFile;
    }

    public void setWindowsIconFile(ExternalFile windowsIconFile) {
        this.windowsIconFile = windowsIconFile;
    }

    public String getWinAdditionalParameters() {
        return winAdditionalParameters;
    }

    public void setWinAdditionalParameters(String winAdditionalParameters) {
        this.winAdditionalParameters = winAdditionalParameters;
    }

    public boolean isUnix() {
        return unix;
    }

    public void setUnix(boolean unix) {
        this.unix = unix;
    }

    public String getUnixMimeType() {
        return unixMimeType;
    }

    public void setUnixMimeType(String unixMimeType) {
        this.unixMimeType = unixMimeType;
    }

    public ExternalFile getUnixIconFile() {
        return unixIconFile;
    }

    public void setUnixIconFile(ExternalFile unixIconFile) {
        this.unixIconFile = unixIconFile;
    }
}
