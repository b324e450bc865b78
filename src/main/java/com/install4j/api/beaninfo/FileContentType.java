package com.install4j.api.beaninfo;

/**
 * The content of the files selected by a file property, which decides the editor offered for them.
 */
public enum FileContentType {
    TEXT,
    HTML,
    OTHER
}
