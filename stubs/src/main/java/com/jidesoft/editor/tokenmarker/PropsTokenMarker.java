/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.tokenmarker.PropsTokenMarker:
 * only the members this project calls.
 */
package com.jidesoft.editor.tokenmarker;

import java.util.List;

/**
 * Tokens of a properties file line: comments (# or !), the key as label, the separator as operator
 * and the value.
 */
public class PropsTokenMarker extends TokenMarker {
    @Override
    protected void markLine(String line, List<Token> tokens) {
        String trimmed = line.stripLeading();
        if (trimmed.startsWith("#") || trimmed.startsWith("!")) {
            add(tokens, COMMENT, 0, line.length());
            return;
        }
        int sep = -1;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '=' || c == ':') {
                sep = i;
                break;
            }
        }
        if (sep < 0) {
            add(tokens, LABEL, 0, line.length());
        } else {
            add(tokens, LABEL, 0, sep);
            add(tokens, OPERATOR, sep, sep + 1);
            add(tokens, NULL, sep + 1, line.length());
        }
    }
}
