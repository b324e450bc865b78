package com.install4j.runtime.beans.screens;

/**
 * For which navigation direction a screen is shown.
 */
public enum VisibilityForNavigationDirection {
    ALWAYS,
    NEXT_ONLY,
    BACK_ONLY
}
