package com.install4j.runtime.beans.applications;

/**
 * Execution mode of an application.
 */
public enum ExecutionMode {
    GUI,
    CONSOLE,
    UNATTENDED,
    UNATTENDED_WITH_PROGRESS
}
