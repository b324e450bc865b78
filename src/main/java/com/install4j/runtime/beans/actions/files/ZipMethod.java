package com.install4j.runtime.beans.actions.files;

/**
 * Compression method of ZIP entries.
 */
public enum ZipMethod {
    DEFLATED,
    STORED
}
