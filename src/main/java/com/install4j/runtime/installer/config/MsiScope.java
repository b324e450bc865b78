package com.install4j.runtime.installer.config;

/**
 * The installation scope of an MSI wrapper.
 */
public enum MsiScope {
    PER_MACHINE,
    PER_USER,
    /**
     * Chosen at runtime, depending on whether the installer obtains administrator privileges.
     */
    SELECTABLE
}
