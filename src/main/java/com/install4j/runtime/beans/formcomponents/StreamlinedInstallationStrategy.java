package com.install4j.runtime.beans.formcomponents;

/**
 * When the streamlined installation is offered.
 */
public enum StreamlinedInstallationStrategy {
    ALWAYS,
    UPDATE_ONLY,
    NEVER
}
