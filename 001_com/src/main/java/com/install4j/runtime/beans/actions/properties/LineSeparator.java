package com.install4j.runtime.beans.actions.properties;

/**
 * Line separator used when writing files.
 */
public enum LineSeparator {
    PLATFORM,
    LF,
    CRLF
}
