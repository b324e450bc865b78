package com.install4j.runtime.beans.actions.services;

/**
 * Account under which a Windows service runs.
 */
public enum ServiceAccount {
    LOCAL_SYSTEM,
    LOCAL_SERVICE,
    NETWORK_SERVICE,
    OTHER
}
