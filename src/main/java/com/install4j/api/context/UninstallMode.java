package com.install4j.api.context;

/**
 * When an installed file is deleted on uninstallation.
 */
public enum UninstallMode {
    /**
     * Only if the file was created by the installer.
     */
    IF_CREATED,
    /**
     * Never.
     */
    NEVER,
    /**
     * Always, even if the file existed before the installation.
     */
    ALWAYS,
    /**
     * Like {@link #IF_CREATED}, but not when the uninstallation is part of an update.
     */
    IF_CREATED_BUT_NOT_FOR_UPDATE,
    /**
     * Like {@link #ALWAYS}, but not when the uninstallation is part of an update.
     */
    ALWAYS_BUT_NOT_FOR_UPDATE
}
