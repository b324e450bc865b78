/*
 * Names three encodings for a properties file; toString returns the descriptive label rather than
 * the constant name.
 */
package com.install4j.runtime.beans.actions.properties;

/**
 * Encoding of a properties file.
 */
public enum PropertiesFileEncoding {
    JAVA_PROPERTIES("Java properties (ISO 8859-1 with Unicode escapes)"),
    UTF8("UTF-8"),
    OTHER("Other encoding");

    private final String label;

    PropertiesFileEncoding(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
