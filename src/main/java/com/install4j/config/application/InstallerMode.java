/*
 * Enumerates the kinds of installer application. Each kind has a localized display name and
 * application name, a persisted key, a directory name and the Application class it instantiates.
 * fromKey turns a stored key back into a mode, createApplication builds a new bean reflectively,
 * and getOpposite pairs installer with uninstaller.
 */
package com.install4j.config.application;

import com.install4j.config.ConfigMessages;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;

import org.jetbrains.annotations.Nls;

public enum InstallerMode {
    INSTALL(ConfigMessages.formatMessage("installer.mode.install", "Installation"), ConfigMessages.formatMessage("installer.mode.install.application.name", "Installer"), "installer", "installer", InstallerApplication.class),
    UNINSTALL(ConfigMessages.formatMessage("installer.mode.uninstall", "Uninstallation"), ConfigMessages.formatMessage("installer.mode.uninstall.application.name", "Uninstaller"), "uninstaller", "uninstaller", UninstallerApplication.class),
    /**
     * CUSTOM and ANY carry a null key, so fromKey never matches them by key; ANY also has no
     * application class.
     */
    CUSTOM(ConfigMessages.formatMessage("installer.mode.custom", "Custom"), ConfigMessages.formatMessage("installer.mode.custom.application.name", "Custom application"), null, "custom", CustomApplication.class),
    ANY(ConfigMessages.formatMessage("installer.mode.any", "Any"), ConfigMessages.formatMessage("installer.mode.any.application.name", "Any application"), null, "any", null);

    private final String displayName;
    private final String applicationName;
    private final String key;
    private final String directoryName;
    private final Class<? extends Application> applicationClass;

    /**
     * Only non-null keys are compared. fromKey("installer") gives INSTALL and
     * fromKey("uninstaller") gives UNINSTALL. Anything else, including custom, any and null, falls
     * through to CUSTOM.
     */
    public static InstallerMode fromKey(String key) {
        for (InstallerMode mode : values()) {
            String modeKey = mode.getKey();
            if (modeKey != null && modeKey.equals(key)) {
                return mode;
            }
        }

        return CUSTOM;
    }

    private InstallerMode(@Nls String displayName, @Nls String applicationName, String key, String directoryName, Class<? extends Application> applicationClass) {
        this.displayName = displayName;
        this.applicationName = applicationName;
        this.key = key;
        this.directoryName = directoryName;
        this.applicationClass = applicationClass;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * ANY has no class and raises AssertionError. For the other modes the no-argument constructor
     * is invoked reflectively, and any failure is rethrown wrapped in a RuntimeException.
     */
    public Application createApplication() {
        if (applicationClass == null) {
            throw new AssertionError(this);
        }
        try {
            return applicationClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Swaps INSTALL and UNINSTALL; CUSTOM and ANY have no opposite and return null.
     */
    public InstallerMode getOpposite() {
        if (this == INSTALL) {
            return UNINSTALL;
        }
        if (this == UNINSTALL) {
            return INSTALL;
        }
        return null;
    }
}
