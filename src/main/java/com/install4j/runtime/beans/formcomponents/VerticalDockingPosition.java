package com.install4j.runtime.beans.formcomponents;

/**
 * Vertical position of docked buttons.
 */
public enum VerticalDockingPosition {
    TOP,
    BOTTOM
}
