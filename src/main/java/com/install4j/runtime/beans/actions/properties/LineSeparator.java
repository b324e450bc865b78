/*
 * Names three line-separator choices; toString returns a readable label for each instead of the
 * constant name.
 */
package com.install4j.runtime.beans.actions.properties;

/**
 * Line separator used when writing files.
 */
public enum LineSeparator {
    PLATFORM("Platform default"),
    LF("LF (Unix)"),
    CRLF("CRLF (Windows)");

    private final String label;

    LineSeparator(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
