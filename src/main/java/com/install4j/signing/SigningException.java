package com.install4j.signing;

/**
 * A failure while reading signing keys or creating a signature.
 */
public class SigningException extends Exception {

    public SigningException(String message) {
        super(message);
    }

    public SigningException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public SigningException(String message, Throwable cause) {
        super(message, cause);
    }
}
