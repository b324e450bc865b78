package com.install4j.runtime.beans.screens.components;

/**
 * Source of a displayed text.
 */
public enum TextSource {
    DIRECT,
    FILE
}
