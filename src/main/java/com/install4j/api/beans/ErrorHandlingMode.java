package com.install4j.api.beans;

/**
 * Return value of error handling scripts, for example the network failure script of HTTP actions.
 */
public enum ErrorHandlingMode {
    /**
     * Proceed with the regular error handling.
     */
    IGNORE,
    /**
     * Fail immediately.
     */
    CANCEL,
    /**
     * Repeat the failed operation.
     */
    RETRY
}
