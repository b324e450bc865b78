package com.install4j.runtime.beans.actions.properties;

/**
 * Order of keys in a written properties file.
 */
public enum PropertiesSortMode {
    NONE,
    ASCENDING,
    DESCENDING
}
