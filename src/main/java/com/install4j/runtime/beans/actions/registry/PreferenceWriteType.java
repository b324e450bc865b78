package com.install4j.runtime.beans.actions.registry;

/**
 * Which preference store is written.
 */
public enum PreferenceWriteType {
    USER,
    SYSTEM
}
