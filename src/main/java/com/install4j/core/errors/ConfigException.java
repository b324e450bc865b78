package com.install4j.core.errors;

/**
 * An error in the project configuration that is reported to the user as a message, without a stack
 * trace.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
