package com.install4j.api.styles;

/**
 * Looks up the screen styles of the project.
 */
public interface StyleManager {

    /**
     * Returns the style with the given ID, or null if there is no such style.
     */
    Style getStyleById(String styleId);
}
