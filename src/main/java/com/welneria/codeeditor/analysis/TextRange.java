/*
 * An immutable range of offsets whose end is never before its start; two ranges are equal when
 * both of their offsets match.
 */
package com.welneria.codeeditor.analysis;

/**
 * A range of text from a start offset (inclusive) to an end offset (exclusive).
 */
public final class TextRange {
    private final int start;
    private final int end;

    private TextRange(int start, int end) {
        this.start = start;
        // An end before the start is raised to the start, so create(5, 3) gives the empty range
        // [5, 5) of length 0.
        this.end = Math.max(start, end);
    }

    public static TextRange create(int start, int end) {
        return new TextRange(start, end);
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

    public boolean contains(int offset) {
        // The end offset itself also counts, so [2, 5) contains 5.
        return offset >= start && offset <= end;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextRange other && other.start == start && other.end == end;
    }

    @Override
    public int hashCode() {
        return 31 * start + end;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }
}
