package com.install4j.runtime.installer.helper.launching;

/**
 * Where the standard input of a started executable comes from.
 */
public enum InputRedirectionMode {
    /**
     * The stream is not redirected.
     */
    NONE,
    /**
     * The input is a configured string.
     */
    STRING,
    /**
     * The input is read from a file.
     */
    FILE
}
