package com.install4j.extensions.json;

/**
 * Source of a JSON value.
 */
public enum JsonValueSource {
    TEXT,
    VARIABLE
}
