package com.install4j.runtime.beans.screens;

/**
 * How the back button of a screen is shown.
 */
public enum BackButtonType {
    /**
     * The back button is shown and enabled.
     */
    VISIBLE,
    /**
     * The back button is shown, and going back asks for confirmation first.
     */
    SAFE,
    /**
     * The back button is not shown.
     */
    HIDDEN
}
