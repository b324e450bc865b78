package com.install4j.api.beans;

/**
 * How the values of variables are inserted when variables in a text are replaced.
 */
public enum ReplacementMode {
    /**
     * Values are inserted as they are.
     */
    PLAIN,
    /**
     * Values are escaped for use in an XML or HTML document.
     */
    XML,
    /**
     * Values are quoted for use in a regular expression.
     */
    REGEX,
    /**
     * Values are escaped for use in a Java properties file.
     */
    PROPERTIES
}
