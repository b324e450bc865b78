package com.install4j.runtime.beans.groups;

/**
 * Orientation of a layout group.
 */
public enum GroupOrientation {
    VERTICAL,
    HORIZONTAL
}
