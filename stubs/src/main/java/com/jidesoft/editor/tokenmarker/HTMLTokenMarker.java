/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.tokenmarker.HTMLTokenMarker:
 * only the members this project calls.
 */
package com.jidesoft.editor.tokenmarker;

import java.util.List;

/**
 * Tokens of an HTML line: tags as keywords, comments, entities as literals and plain text. A
 * comment or tag left open at the end of the line is marked up to the line end.
 */
public class HTMLTokenMarker extends TokenMarker {
    @Override
    protected void markLine(String line, List<Token> tokens) {
        int pos = 0;
        int length = line.length();
        while (pos < length) {
            int start = pos;
            if (line.startsWith("<!--", pos)) {
                int end = line.indexOf("-->", pos + 4);
                pos = end < 0 ? length : end + 3;
                add(tokens, COMMENT, start, pos);
            } else if (line.charAt(pos) == '<') {
                int end = line.indexOf('>', pos);
                pos = end < 0 ? length : end + 1;
                add(tokens, KEYWORD, start, pos);
            } else if (line.charAt(pos) == '&') {
                int end = line.indexOf(';', pos);
                pos = end < 0 ? pos + 1 : end + 1;
                add(tokens, LITERAL, start, pos);
            } else {
                while (pos < length && line.charAt(pos) != '<' && line.charAt(pos) != '&') {
                    pos++;
                }
                add(tokens, NULL, start, pos);
            }
        }
    }
}
