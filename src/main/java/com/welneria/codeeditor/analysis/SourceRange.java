package com.welneria.codeeditor.analysis;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * A range of the script with an optional problem: its message, whether it is an error or a
 * warning, and the compiler's problem id and arguments. A plain selection has no message and
 * problem id 0.
 */
public final class SourceRange {
    private final int start;
    private final int end;
    private final String message;
    private final boolean error;
    private final int problemId;
    private final String[] arguments;

    public SourceRange(int start, int end) {
        this(start, end, null, false, 0, new String[0]);
    }

    public SourceRange(int start, int end, @Nullable String message, boolean error, int problemId, String[] arguments) {
        this.start = start;
        this.end = Math.max(start, end);
        this.message = message;
        this.error = error;
        this.problemId = problemId;
        this.arguments = arguments == null ? new String[0] : arguments.clone();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return end - start;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }

    public int getProblemId() {
        return problemId;
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    public boolean contains(int offset) {
        return offset >= start && offset <= end;
    }

    @Override
    public String toString() {
        return "SourceRange{" + start + ".." + end + (message != null ? ", " + (error ? "error" : "warning") + ": " + message : "")
            + (problemId != 0 ? ", id=" + problemId + " " + Arrays.toString(arguments) : "") + '}';
    }
}
