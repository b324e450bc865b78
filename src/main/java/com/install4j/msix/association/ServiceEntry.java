/*
 * Holds the editable service state of one launcher: the launcher itself and its saved
 * ServiceConfig, which is null when none exists. The constructor copies the startup type, start
 * account and dependencies from that config, or falls back to the ServiceConfig defaults. Edits
 * through the setters change only these fields and leave the wrapped config untouched.
 */
package com.install4j.msix.association;

import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.msix.AccountType;
import com.install4j.config.media.msix.ServiceConfig;
import com.install4j.config.media.msix.StartupType;

import java.util.Arrays;
import java.util.List;

public class ServiceEntry {
    private final Launcher component;
    private final ServiceConfig serviceConfig;
    private boolean installed;
    private StartupType startupType;
    private AccountType startAccount;
    private String dependencies;

    ServiceEntry(Launcher component, ServiceConfig serviceConfig) {
        this.component = component;
        this.serviceConfig = serviceConfig;
        // An entry without a saved config starts as not installed.
        this.installed = serviceConfig != null;
        this.startupType = serviceConfig != null ? serviceConfig.getStartupType() : ServiceConfig.DEFAULT_STARTUP_TYPE;
        this.startAccount = serviceConfig != null ? serviceConfig.getStartAccount() : ServiceConfig.DEFAULT_START_ACCOUNT;
        // Dependencies are edited as one comma-separated string. For example, the list [A, B]
        // becomes "A, B".
        this.dependencies = serviceConfig != null ? String.join(", ", serviceConfig.getDependencies()) : "";
    }

    public Launcher getComponent() {
        return component;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public StartupType getStartupType() {
        return startupType;
    }

    public void setStartupType(StartupType startupType) {
        this.startupType = startupType;
    }

    public AccountType getStartAccount() {
        return startAccount;
    }

    public void setStartAccount(AccountType startAccount) {
        this.startAccount = startAccount;
    }

    public String getDependencies() {
        return dependencies;
    }

    public void setDependencies(String dependencies) {
        // A null value is stored as "", so readers of getDependencies never receive null.
        this.dependencies = dependencies == null ? "" : dependencies;
    }

    /**
     * Splits on commas, trims each piece and drops empty pieces. For example, " A, ,B ," gives [A,
     * B], and null or blank input gives an empty list. The list from toList is unmodifiable.
     */
    public static List<String> parseDependencies(String value) {
        if (value == null || value.isBlank()) {
            return List.of();
        }
        return Arrays.stream(value.split(",")).map(String::trim).filter(part -> !part.isEmpty()).toList();
    }
}
