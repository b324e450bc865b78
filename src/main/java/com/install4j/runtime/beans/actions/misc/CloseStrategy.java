package com.install4j.runtime.beans.actions.misc;

/**
 * How running processes are closed before continuing.
 */
public enum CloseStrategy {
    ASK_USER,
    CLOSE_AUTOMATICALLY,
    FAIL
}
