package com.install4j.runtime.beans.groups;

/**
 * Placement of the tabs of a tabbed pane.
 */
public enum TabPlacement {
    TOP,
    LEFT,
    BOTTOM,
    RIGHT
}
