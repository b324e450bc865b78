package com.install4j.extensions.yaml;

/**
 * Source of a YAML value.
 */
public enum YamlValueSource {
    TEXT,
    VARIABLE
}
