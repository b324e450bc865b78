package com.install4j.archive;

/**
 * Receives messages by severity: info, warning, error and debug.
 */
public interface ArchiveMessageListener {
    void reportInfo(String msg);

    void reportWarning(String msg);

    void reportError(String msg);

    void reportDebug(String msg);
}
