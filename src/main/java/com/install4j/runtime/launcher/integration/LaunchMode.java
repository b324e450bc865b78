package com.install4j.runtime.launcher.integration;

/**
 * When a launcher starts an integrated installer application.
 */
public enum LaunchMode {
    /**
     * At startup, before the launcher's main class runs.
     */
    STARTUP_SYNC,
    /**
     * At startup, while the launcher's main class runs.
     */
    STARTUP_ASNYC,
    /**
     * When the launcher shows its first window.
     */
    FIRST_WINDOW
}
