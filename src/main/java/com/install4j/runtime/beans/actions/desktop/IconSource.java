package com.install4j.runtime.beans.actions.desktop;

/**
 * Source of the icon shown in the add/remove programs list.
 */
public enum IconSource {
    LAUNCHER,
    CUSTOM,
    NONE
}
