package com.install4j.runtime.beans.actions.properties;

/**
 * Encoding of a properties file.
 */
public enum PropertiesFileEncoding {
    JAVA_PROPERTIES,
    UTF8,
    OTHER
}
