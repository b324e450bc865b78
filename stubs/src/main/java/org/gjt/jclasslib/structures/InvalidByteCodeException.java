/*
 * Stand-in for the class-file library's org.gjt.jclasslib.structures.InvalidByteCodeException:
 * only the members this project calls.
 */
package org.gjt.jclasslib.structures;

/**
 * Thrown when the bytes read are not a well-formed class file.
 */
public class InvalidByteCodeException extends Exception {

    public InvalidByteCodeException(String message) {
        super(message);
    }

    public InvalidByteCodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
