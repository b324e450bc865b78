/*
 * A code editor host for HTML text that adds HTML syntax coloring and a popup for inserting
 * variables. The constructor stores the chooser context and the allowed variable kinds, then runs
 * initEditor. During that setup createSupport supplies a VariableCodeEditorDelegate as the
 * editor's support, and setupEditor installs the HTML token marker. Variables picked in the popup
 * are written into the text in placeholder form.
 */
package com.install4j.editor.html;

import com.welneria.codeeditor.editor.CodeEditorHost;
import com.welneria.codeeditor.editor.EditorSupport;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.VariableChooserContext;
import com.install4j.editor.variables2.VariableCodeEditorDelegate;
import com.install4j.editor.variables2.VariableValueFormatter;
import com.install4j.bean.property.editor.ProjectCodeEditorHooks;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.jidesoft.editor.tokenmarker.HTMLTokenMarker;

import java.awt.Window;
import java.util.Set;

public class HtmlEditor extends CodeEditorHost implements VariableValueFormatter {
    private VariableChooserContext context;
    private Set<VariableKind> variableKinds;

    public HtmlEditor(ProjectFrame context, Window parent, String title, Set<VariableKind> variableKinds) {
        super(parent, ProjectCodeEditorHooks.getInstance(), title);
        this.context = context;
        this.variableKinds = variableKinds;
        // Assign the fields before initEditor, because createSupport builds the popup from
        // context and variableKinds.
        initEditor();
    }

    @Override
    public String formatVariable(VariableKind kind, VariableInfo variable) {
        // Variables go into HTML as the kind's placeholder text, not as code; ScriptEditor instead
        // uses toContextCall.
        return kind.toPlaceholder(variable);
    }

    protected VariableCodeEditorDelegate createHtmlPopup() {
        return new VariableCodeEditorDelegate(this, context, variableKinds);
    }

    @Override
    protected void setupEditor() {
        super.setupEditor();
        // Runs after the base setup, so the HTML token marker is the one left in effect.
        setTokenMarker(new HTMLTokenMarker());
    }

    @Override
    protected EditorSupport createSupport() {
        // The editor's support is the variable popup alone, restricted to the variable kinds given
        // at construction.
        return createHtmlPopup();
    }
}
