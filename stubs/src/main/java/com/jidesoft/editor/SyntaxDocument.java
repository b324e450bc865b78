/*
 * Stand-in for the commercial JIDE code editor class com.jidesoft.editor.SyntaxDocument: only the
 * members this project calls.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.tokenmarker.TokenMarker;

import javax.swing.text.PlainDocument;

/**
 * The plain text document of a code editor, with the token marker that splits its lines into
 * tokens for highlighting.
 */
public class SyntaxDocument extends PlainDocument {
    private TokenMarker tokenMarker;

    public TokenMarker getTokenMarker() {
        return tokenMarker;
    }

    public void setTokenMarker(TokenMarker tokenMarker) {
        this.tokenMarker = tokenMarker;
    }
}
