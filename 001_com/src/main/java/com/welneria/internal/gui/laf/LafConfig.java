package com.welneria.internal.gui.laf;

/**
 * The settings store that the look and feel of the application is installed from.
 */
public interface LafConfig {
}
