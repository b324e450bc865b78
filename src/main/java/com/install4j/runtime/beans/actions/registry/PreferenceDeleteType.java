package com.install4j.runtime.beans.actions.registry;

/**
 * What a preference deletion removes.
 */
public enum PreferenceDeleteType {
    KEY,
    NODE
}
