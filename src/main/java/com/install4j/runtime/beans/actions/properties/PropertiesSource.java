package com.install4j.runtime.beans.actions.properties;

/**
 * Where the written properties come from.
 */
public enum PropertiesSource {
    DIRECT,
    FILE,
    VARIABLE
}
