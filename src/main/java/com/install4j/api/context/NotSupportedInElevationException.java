package com.install4j.api.context;

/**
 * Thrown when a method is called in an elevated helper process that only works in the main installer process.
 */
public class NotSupportedInElevationException extends RuntimeException {

    public NotSupportedInElevationException() {
        super("Not supported in an elevated helper process");
    }

    public NotSupportedInElevationException(String message) {
        super(message);
    }
}
