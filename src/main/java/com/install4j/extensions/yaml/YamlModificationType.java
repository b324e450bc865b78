package com.install4j.extensions.yaml;

/**
 * Kinds of modification applied to YAML nodes.
 */
public enum YamlModificationType {
    SET_VALUES,
    ADD_TO_LISTS,
    DELETE_KEYS
}
