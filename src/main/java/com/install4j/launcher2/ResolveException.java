package com.install4j.launcher2;

/**
 * A variable reference or definition that cannot be resolved, such as an unknown compiler
 * variable or a malformed NAME=VALUE definition. The message is shown to the user as is.
 */
public class ResolveException extends RuntimeException {
    public ResolveException(String message) {
        super(message);
    }

    public ResolveException(String message, Throwable cause) {
        super(message, cause);
    }
}
