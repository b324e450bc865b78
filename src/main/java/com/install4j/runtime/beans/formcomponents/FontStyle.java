package com.install4j.runtime.beans.formcomponents;

/**
 * Style of a derived font.
 */
public enum FontStyle {
    PLAIN,
    BOLD,
    ITALIC,
    BOLD_ITALIC
}
