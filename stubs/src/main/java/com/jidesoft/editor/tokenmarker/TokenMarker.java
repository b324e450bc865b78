/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.tokenmarker.TokenMarker:
 * only the members this project calls.
 */
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a line of text into highlighting tokens.
 */
public abstract class TokenMarker {
    public static final byte NULL = 0;
    public static final byte COMMENT = 1;
    public static final byte KEYWORD = 2;
    public static final byte LITERAL = 3;
    public static final byte LABEL = 4;
    public static final byte OPERATOR = 5;

    /**
     * One token: its id and its start and length within the line.
     */
    public record Token(byte id, int start, int length) {
    }

    /**
     * The tokens of the line, covering it from start to end.
     */
    public List<Token> markTokens(String line) {
        List<Token> tokens = new ArrayList<>();
        markLine(line, tokens);
        return tokens;
    }

    protected abstract void markLine(String line, List<Token> tokens);

    protected static void add(List<Token> tokens, byte id, int start, int end) {
        if (end > start) {
            tokens.add(new Token(id, start, end - start));
        }
    }
}
