package com.install4j.core.model;

import java.io.IOException;

/**
 * A project file that does not match the schema. The message lists the problems found.
 */
public class InvalidProjectException extends IOException {
    public InvalidProjectException(String message) {
        super(message);
    }
}
