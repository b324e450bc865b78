package com.install4j.api.context;

/**
 * The control buttons of the installer wizard.
 */
public enum ControlButtonType {
    PREVIOUS,
    NEXT,
    CANCEL
}
