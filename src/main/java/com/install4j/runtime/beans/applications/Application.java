/*
 * Abstract base of the application beans, holding the options that InstallerApplication and
 * CustomApplication share: unattended and console switches, execution mode, frame size, VM
 * parameters and arguments, version info and custom icons. Subclasses supply getApplicationMode.
 * Every property here is a field with a plain getter and setter, so its defaults come only from
 * the initializers below and nothing validates a value.
 */
package com.install4j.runtime.beans.applications;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;

/**
 * Bean for the application, with the properties that ApplicationBeanInfo describes.
 */
public abstract class Application implements Bean {

    /**
     * Defaults that differ from Java's zero values: allowUnattended, allowConsole and rollback
     * start true, executionMode starts as GUI, and the frame starts at 500 by 390. Every other
     * boolean starts false, and every String except the script properties starts empty.
     */
    private boolean allowUnattended = true;
    /**
     * The three ScriptProperty fields have no initializer and stay null until set, so code reading
     * them has to handle null.
     */
    private ScriptProperty unattendedProgressInterfaceProvider;
    private boolean allowConsole = true;
    /**
     * allowConsole starts true while unixFallbackToConsole and disableConsoleOnWindows start
     * false. They are separate fields, so setting one never adjusts the others.
     */
    private boolean unixFallbackToConsole;
    private boolean disableConsoleOnWindows;
    private ScriptProperty consoleScreenChangeHandler;
    private ScriptProperty helpCustomizer;
    /**
     * GUI is one of the four ExecutionMode values. The setter has no null check, so passing null
     * replaces this default with null.
     */
    private ExecutionMode executionMode = ExecutionMode.GUI;
    private String splashMessage = "";
    private boolean unattendedAlerts;
    private boolean windowsConsoleExecutable;
    /**
     * Width and height are plain ints with no range check, and their setters accept zero or
     * negative values unchanged. Neither dimension is derived from the other.
     */
    private int frameWidth = 500;
    private int frameHeight = 390;
    private boolean frameSizeClientArea;
    private boolean resizable;
    /**
     * vmParameters and arguments are each held as a single string, not a list, and both start
     * empty.
     */
    private String vmParameters = "";
    private String arguments = "";
    private boolean rollback = true;
    /**
     * customizeVersionInfo and the five versionInfo strings are independent fields. Turning the
     * flag off does not clear the strings, which all start empty.
     */
    private boolean customizeVersionInfo;
    private String versionInfoProductName = "";
    private String versionInfoFileVersion = "";
    private String versionInfoInternalName = "";
    private String versionInfoFileDescription = "";
    private String versionInfoCopyright = "";
    /**
     * useCustomIcon is separate from the icon array, so an empty array can coexist with the flag
     * set to true.
     */
    private boolean useCustomIcon;
    /**
     * Starts as an empty array, not null. The getter returns this same array, and the setter
     * stores the caller's array without copying, so edits on either side change this bean.
     */
    private ExternalFile[] customIconImageFiles = new ExternalFile[0];

    public boolean isAllowUnattended() {
        return allowUnattended;
    }

    public void setAllowUnattended(boolean allowUnattended) {
        this.allowUnattended = allowUnattended;
    }

    public ScriptProperty getUnattendedProgressInterfaceProvider() {
        return unattendedProgressInterfaceProvider;
    }

    public void setUnattendedProgressInterfaceProvider(ScriptProperty unattendedProgressInterfaceProvider) {
        this.unattendedProgressInterfaceProvider = unattendedProgressInterfaceProvider;
    }

    public boolean isAllowConsole() {
        return allowConsole;
    }

    public void setAllowConsole(boolean allowConsole) {
        this.allowConsole = allowConsole;
    }

    public boolean isUnixFallbackToConsole() {
        return unixFallbackToConsole;
    }

    public void setUnixFallbackToConsole(boolean unixFallbackToConsole) {
        this.unixFallbackToConsole = unixFallbackToConsole;
    }

    public boolean isDisableConsoleOnWindows() {
        return disableConsoleOnWindows;
    }

    public void setDisableConsoleOnWindows(boolean disableConsoleOnWindows) {
        this.disableConsoleOnWindows = disableConsoleOnWindows;
    }

    public ScriptProperty getConsoleScreenChangeHandler() {
        return consoleScreenChangeHandler;
    }

    public void setConsoleScreenChangeHandler(ScriptProperty consoleScreenChangeHandler) {
        this.consoleScreenChangeHandler = consoleScreenChangeHandler;
    }

    public ScriptProperty getHelpCustomizer() {
        return helpCustomizer;
    }

    public void setHelpCustomizer(ScriptProperty helpCustomizer) {
        this.helpCustomizer = helpCustomizer;
    }

    public ExecutionMode getExecutionMode() {
        return executionMode;
    }

    public void setExecutionMode(ExecutionMode executionMode) {
        this.executionMode = executionMode;
    }

    public String getSplashMessage() {
        return splashMessage;
    }

    public void setSplashMessage(String splashMessage) {
        this.splashMessage = splashMessage;
    }

    public boolean isUnattendedAlerts() {
        return unattendedAlerts;
    }

    public void setUnattendedAlerts(boolean unattendedAlerts) {
        this.unattendedAlerts = unattendedAlerts;
    }

    public boolean isWindowsConsoleExecutable() {
        return windowsConsoleExecutable;
    }

    public void setWindowsConsoleExecutable(boolean windowsConsoleExecutable) {
        this.windowsConsoleExecutable = windowsConsoleExecutable;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public boolean isFrameSizeClientArea() {
        return frameSizeClientArea;
    }

    public void setFrameSizeClientArea(boolean frameSizeClientArea) {
        this.frameSizeClientArea = frameSizeClientArea;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean isRollback() {
        return rollback;
    }

    public void setRollback(boolean rollback) {
        this.rollback = rollback;
    }

    public boolean isCustomizeVersionInfo() {
        return customizeVersionInfo;
    }

    public void setCustomizeVersionInfo(boolean customizeVersionInfo) {
        this.customizeVersionInfo = customizeVersionInfo;
    }

    public String getVersionInfoProductName() {
        return versionInfoProductName;
    }

    public void setVersionInfoProductName(String versionInfoProductName) {
        this.versionInfoProductName = versionInfoProductName;
    }

    public String getVersionInfoFileVersion() {
        return versionInfoFileVersion;
    }

    public void setVersionInfoFileVersion(String versionInfoFileVersion) {
        this.versionInfoFileVersion = versionInfoFileVersion;
    }

    public String getVersionInfoInternalName() {
        return versionInfoInternalName;
    }

    public void setVersionInfoInternalName(String versionInfoInternalName) {
        this.versionInfoInternalName = versionInfoInternalName;
    }

    public String getVersionInfoFileDescription() {
        return versionInfoFileDescription;
    }

    public void setVersionInfoFileDescription(String versionInfoFileDescription) {
        this.versionInfoFileDescription = versionInfoFileDescription;
    }

    public String getVersionInfoCopyright() {
        return versionInfoCopyright;
    }

    public void setVersionInfoCopyright(String versionInfoCopyright) {
        this.versionInfoCopyright = versionInfoCopyright;
    }

    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        this.useCustomIcon = useCustomIcon;
    }

    public ExternalFile[] getCustomIconImageFiles() {
        return customIconImageFiles;
    }

    /**
     * Accepts null, which replaces the empty-array default, so getCustomIconImageFiles may
     * afterwards return null.
     */
    public void setCustomIconImageFiles(ExternalFile[] customIconImageFiles) {
        this.customIconImageFiles = customIconImageFiles;
    }

    /**
     * The kind of application, used when the application is exported and built.
     */
    public abstract String getApplicationMode();
}
