package com.install4j.runtime.beans.styles;

/**
 * Which text a screen title component shows.
 */
public enum TitleType {
    TITLE,
    SUBTITLE
}
