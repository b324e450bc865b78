package com.install4j.editor.variables2;

import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;

/**
 * Turns a chosen variable of a given kind into the text inserted into the editor.
 */
public interface VariableValueFormatter {
    String formatVariable(VariableKind kind, VariableInfo info);
}
