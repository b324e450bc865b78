/*
 * A code editor host that creates the variable insertion support and decides how a chosen variable
 * is written into the text. With appendNewline, only the variable name plus a line break is
 * inserted; otherwise the kind builds a context call. Fields are assigned before initEditor runs.
 */
package com.install4j.editor.variables2;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.EditorSupport;
import com.install4j.bean.property.editor.ProjectCodeEditorHooks;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.install4j.editor.variables.VariableChooserContext;

import java.awt.Window;
import java.util.Set;

public class VariableCodeEditor extends CodeEditorHost implements VariableValueFormatter {

    private VariableChooserContext context;
    private Set<VariableKind> kinds;
    private boolean appendNewline;

    public VariableCodeEditor(VariableChooserContext context, Window parent, String editorId, Set<VariableKind> kinds, boolean appendNewline) {
        super(parent, ProjectCodeEditorHooks.getInstance(), editorId);
        this.context = context;
        this.kinds = kinds;
        this.appendNewline = appendNewline;
        initEditor();
    }

    @Override
    protected EditorSupport createSupport() {
    	return createEditorDelegate();
    }

    /**
     * Protected so subclasses can provide a different delegate.
     */
    protected VariableCodeEditorDelegate createEditorDelegate() {
        return new VariableCodeEditorDelegate(this, context, kinds);
    }

    @Override
    public String formatVariable(VariableKind kind, VariableInfo variableInfo) {
        // With appendNewline true, a variable named x becomes "x" followed by a newline and the
        // kind is ignored; with false, kind.toContextCall builds the text.
        return appendNewline ? variableInfo.getName() + "\n" : kind.toContextCall(variableInfo);
    }
}
