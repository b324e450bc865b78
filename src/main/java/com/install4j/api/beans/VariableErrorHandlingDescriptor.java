package com.install4j.api.beans;

/**
 * Describes what happens when an undefined variable is found while variables in a text are
 * replaced.
 */
public class VariableErrorHandlingDescriptor {

    /**
     * Undefined variables are left in the text and no error is reported.
     */
    public static final VariableErrorHandlingDescriptor IGNORE = new VariableErrorHandlingDescriptor(false, false);
    /**
     * Undefined variables are reported as errors.
     */
    public static final VariableErrorHandlingDescriptor ERROR = new VariableErrorHandlingDescriptor(true, false);
    /**
     * Undefined variables are replaced with an empty string.
     */
    public static final VariableErrorHandlingDescriptor EMPTY = new VariableErrorHandlingDescriptor(false, true);

    private final boolean reportError;
    private final boolean replaceWithEmpty;

    public VariableErrorHandlingDescriptor(boolean reportError, boolean replaceWithEmpty) {
        this.reportError = reportError;
        this.replaceWithEmpty = replaceWithEmpty;
    }

    public boolean isReportError() {
        return reportError;
    }

    public boolean isReplaceWithEmpty() {
        return replaceWithEmpty;
    }
}
