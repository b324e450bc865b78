/*
 * Holds the many settings of the install service action as plain bean properties. The class
 * extends AbstractInstallAction and implements AutoUninstallAction. Fields are grouped by name
 * prefix: Windows-specific settings, a macOS identifier and extra systemd entries, plus account,
 * restart and shutdown settings. The last three fields, launcherId, executable and serviceName,
 * are the same trio held by the start and stop service actions. No setter validates or relates one
 * field to another, so each value is stored exactly as given.
 */
package com.install4j.runtime.beans.actions.services;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;

import java.io.File;

/**
 * Bean for the install service action, with the properties that InstallServiceActionBeanInfo describes.
 */
public class InstallServiceAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Like every boolean field here, starts false; autoStart and delayedAutoStart are independent
     * fields.
     */
    private boolean autoStart;
    private String description = "";
    /**
     * accountNameOrSid and password start empty and are stored apart from serviceAccount. Choosing
     * an account kind does not set or clear them.
     */
    private String accountNameOrSid = "";
    /**
     * Held and returned as a plain String.
     */
    private String password = "";
    private String windowsArguments = "";
    private String windowsDependencies = "";
    private String windowsDisplayName = "";
    /**
     * Defaults to NORMAL.
     */
    private WindowsPriority windowsPriority = WindowsPriority.NORMAL;
    /**
     * Defaults to LOCAL_SYSTEM, the first ServiceAccount constant.
     */
    private ServiceAccount serviceAccount = ServiceAccount.LOCAL_SYSTEM;
    /**
     * Starts false and is stored apart from serviceAccount and accountNameOrSid.
     */
    private boolean keepCurrentAccount;
    /**
     * The flag starts false. The three int fields after it start at 0, and their setters take any
     * int, including negatives.
     */
    private boolean restartOnFailure;
    /**
     * restartMillis, maxRestarts and resetSeconds are stored apart from restartOnFailure and keep
     * their values when the flag is off.
     */
    private int restartMillis;
    private int maxRestarts;
    private int resetSeconds;
    private boolean interactive;
    private boolean delayedAutoStart;
    /**
     * preshutdown starts false, and the timeout below it starts at 0 whatever the flag is.
     */
    private boolean preshutdown;
    private int preshutdownTimeoutSeconds;
    /**
     * This and additionalSystemdEntries start empty; both are free strings with no format check
     * here.
     */
    private String macosIdentifier = "";
    private String additionalSystemdEntries = "";
    /**
     * launcherId and executable have no initializer and start null, while serviceName starts
     * empty.
     */
    private String launcherId;
    private File executable;
    /**
     * Empty until set; the setter does not check for empty or null.
     */
    private String serviceName = "";

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAccountNameOrSid() {
        return accountNameOrSid;
    }

    public void setAccountNameOrSid(String accountNameOrSid) {
        this.accountNameOrSid = accountNameOrSid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWindowsArguments() {
        return windowsArguments;
    }

    public void setWindowsArguments(String windowsArguments) {
        this.windowsArguments = windowsArguments;
    }

    public String getWindowsDependencies() {
        return windowsDependencies;
    }

    public void setWindowsDependencies(String windowsDependencies) {
        this.windowsDependencies = windowsDependencies;
    }

    public String getWindowsDisplayName() {
        return windowsDisplayName;
    }

    public void setWindowsDisplayName(String windowsDisplayName) {
        this.windowsDisplayName = windowsDisplayName;
    }

    public WindowsPriority getWindowsPriority() {
        return windowsPriority;
    }

    public void setWindowsPriority(WindowsPriority windowsPriority) {
        this.windowsPriority = windowsPriority;
    }

    public ServiceAccount getServiceAccount() {
        return serviceAccount;
    }

    public void setServiceAccount(ServiceAccount serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    public boolean isKeepCurrentAccount() {
        return keepCurrentAccount;
    }

    public void setKeepCurrentAccount(boolean keepCurrentAccount) {
        this.keepCurrentAccount = keepCurrentAccount;
    }

    public boolean isRestartOnFailure() {
        return restartOnFailure;
    }

    public void setRestartOnFailure(boolean restartOnFailure) {
        this.restartOnFailure = restartOnFailure;
    }

    public int getRestartMillis() {
        return restartMillis;
    }

    public void setRestartMillis(int restartMillis) {
        this.restartMillis = restartMillis;
    }

    public int getMaxRestarts() {
        return maxRestarts;
    }

    public void setMaxRestarts(int maxRestarts) {
        this.maxRestarts = maxRestarts;
    }

    public int getResetSeconds() {
        return resetSeconds;
    }

    public void setResetSeconds(int resetSeconds) {
        this.resetSeconds = resetSeconds;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isDelayedAutoStart() {
        return delayedAutoStart;
    }

    public void setDelayedAutoStart(boolean delayedAutoStart) {
        this.delayedAutoStart = delayedAutoStart;
    }

    public boolean isPreshutdown() {
        return preshutdown;
    }

    public void setPreshutdown(boolean preshutdown) {
        this.preshutdown = preshutdown;
    }

    public int getPreshutdownTimeoutSeconds() {
        return preshutdownTimeoutSeconds;
    }

    public void setPreshutdownTimeoutSeconds(int preshutdownTimeoutSeconds) {
        this.preshutdownTimeoutSeconds = preshutdownTimeoutSeconds;
    }

    public String getMacosIdentifier() {
        return macosIdentifier;
    }

    public void setMacosIdentifier(String macosIdentifier) {
        this.macosIdentifier = macosIdentifier;
    }

    public String getAdditionalSystemdEntries() {
        return additionalSystemdEntries;
    }

    public void setAdditionalSystemdEntries(String additionalSystemdEntries) {
        this.additionalSystemdEntries = additionalSystemdEntries;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public File getExecutable() {
        return executable;
    }

    public void setExecutable(File executable) {
        this.executable = executable;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
