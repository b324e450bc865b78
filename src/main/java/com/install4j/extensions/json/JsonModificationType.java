package com.install4j.extensions.json;

/**
 * Kinds of modification applied to JSON nodes.
 */
public enum JsonModificationType {
    SET_VALUES,
    REPLACE_VALUES,
    ADD_OR_UPDATE_KEYS,
    RENAME_KEYS,
    ADD_TO_ARRAYS,
    DELETE_NODES
}
