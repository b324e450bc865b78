package com.install4j.config.application;

/**
 * A config that can choose a screen style for itself and the screens it contains: applications,
 * screens and groups. An empty style id inherits the style from the enclosing config.
 */
public interface StyledConfig {
    String getStyleId();

    void setStyleId(String styleId);

    /**
     * Whether the chosen style applies to the contained screens too.
     */
    boolean isStyleContainer();
}
