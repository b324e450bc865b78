package com.install4j.runtime.installer.helper.launching;

/**
 * Where the standard output or error stream of a started executable goes.
 */
public enum OutputRedirectionMode {
    /**
     * The stream is not redirected.
     */
    NONE(false),
    /**
     * The output is collected into an installer variable, which requires waiting for the process.
     */
    VARIABLE(true),
    /**
     * The output is written to a file.
     */
    FILE(false);

    private final boolean waitRequired;

    OutputRedirectionMode(boolean waitRequired) {
        this.waitRequired = waitRequired;
    }

    /**
     * Whether the mode only works if the installer waits for the process to terminate.
     */
    public boolean isWaitRequired() {
        return waitRequired;
    }
}
