package com.install4j.runtime.beans.actions.registry;

/**
 * Which preference store is read.
 */
public enum PreferenceReadType {
    USER_THEN_SYSTEM,
    USER,
    SYSTEM
}
