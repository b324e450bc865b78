package com.install4j.runtime.beans.actions.control;

/**
 * State of the cancel button.
 */
public enum ButtonState {
    ENABLED,
    DISABLED,
    HIDDEN
}
