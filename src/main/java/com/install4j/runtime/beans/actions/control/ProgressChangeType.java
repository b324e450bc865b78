package com.install4j.runtime.beans.actions.control;

/**
 * How the progress bar is changed.
 */
public enum ProgressChangeType {
    SET_PERCENT,
    ADD_PERCENT,
    SET_TIMER,
    STOP_TIMER,
    SET_INDETERMINATE,
    RESET
}
