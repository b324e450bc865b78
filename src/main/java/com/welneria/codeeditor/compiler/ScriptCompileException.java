package com.welneria.codeeditor.compiler;

import java.util.ArrayList;
import java.util.List;

/**
 * A script that does not compile. The message lists the errors with their script line numbers.
 */
public class ScriptCompileException extends Exception {
    private final List<String> errors;

    public ScriptCompileException(String message) {
        this(message, List.of(message));
    }

    public ScriptCompileException(String message, List<String> errors) {
        super(message);
        this.errors = new ArrayList<>(errors);
    }

    public List<String> getErrors() {
        return errors;
    }
}
