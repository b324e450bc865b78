/*
 * A script text area for snippet previews that treats context and formEnvironment as predefined
 * variable names.
 */
package com.install4j.editor.gallery.dialog;

import com.welneria.codeeditor.script.ScriptTextArea;

import java.util.Arrays;
import java.util.List;

public class ScriptPreviewArea extends ScriptTextArea {
    @Override
    protected List<String> getPredefinedVariableNames() {
        return Arrays.asList("context", "formEnvironment");
    }
}
