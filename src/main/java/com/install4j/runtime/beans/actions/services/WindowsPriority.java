package com.install4j.runtime.beans.actions.services;

/**
 * Process priority of a Windows service.
 */
public enum WindowsPriority {
    NORMAL,
    IDLE,
    BELOW_NORMAL,
    ABOVE_NORMAL,
    HIGH,
    REALTIME
}
