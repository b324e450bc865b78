package com.install4j.api.beaninfo;

/**
 * Where the IDE shows the customizer of a bean relative to its property table.
 */
public enum CustomizerPlacement {
    BEFORE_PROPERTIES,
    AFTER_PROPERTIES
}
