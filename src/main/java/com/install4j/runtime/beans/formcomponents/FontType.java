package com.install4j.runtime.beans.formcomponents;

/**
 * Whether a font is the default font, derived from it or custom.
 */
public enum FontType {
    DEFAULT,
    DERIVED,
    CUSTOM
}
