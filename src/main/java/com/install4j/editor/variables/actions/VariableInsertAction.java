/*
 * Asks the user to pick a variable of one kind and inserts the resulting text into the code editor
 * panel. actionPerformed gets a variable from createVariableInfo, which subclasses override to
 * supply one another way, then has the editor turn it into text through VariableValueFormatter. A
 * null variable inserts nothing.
 */
package com.install4j.editor.variables.actions;

import com.welneria.codeeditor.editor.CodeEditorPanel;
import com.welneria.codeeditor.action.EditorAction;
import com.install4j.build.ProjectFrame;
import com.install4j.config.i.VariableInfo;
import com.install4j.config.i.VariableKind;
import com.install4j.editor.variables.VariableChooserContext;
import com.install4j.editor.variables2.VariableValueFormatter;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class VariableInsertAction extends EditorAction<CodeEditorPanel> {
    private VariableKind kind;
    private VariableChooserContext context;

    public VariableInsertAction(CodeEditorPanel editPane, VariableKind kind, VariableChooserContext context) {
        // The icon comes from the kind, and the kind's enum name becomes the component name.
        this(editPane, kind, context, kind.getIcon(), kind.name());
    }

    protected VariableInsertAction(CodeEditorPanel editPane, VariableKind kind, VariableChooserContext context, Icon icon, String componentName) {
        super(editPane);
        this.kind = kind;
        this.context = context;
        putValue(Action.SMALL_ICON, icon);
        putValue("componentName", componentName);
        init();
    }

    @Override
    protected boolean requiresSelection() {
        // Inserting works at the caret, so no text selection is needed to enable the action.
        return false;
    }

    public VariableKind getKind() {
        return kind;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final VariableInfo variable = createVariableInfo();
        if (variable != null) {
	        // The editor must also implement VariableValueFormatter, or this cast throws
	        // ClassCastException; VariableCodeEditor is such an editor.
	        String var = ((VariableValueFormatter) getEditor()).formatVariable(kind, variable);
	        insertText(var);
	    }
    }

    protected VariableInfo createVariableInfo() {
        Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, getEditor());
        // The chooser dialog is owned by the window that contains the editor, so it opens over
        // that window.
        return context.createDialog(window, kind).selectVariable(false);
    }

    public ProjectFrame getProjectFrame() {
        return context.getProject();
    }

    @Override
    @NotNull
    @Nls
    protected String getActionName() {
        return kind.toString();
    }
}
