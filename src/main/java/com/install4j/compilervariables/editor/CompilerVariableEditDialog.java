/*
 * Dialog for editing compiler variables: it keeps the inherited dialog behavior and only supplies
 * a CompilerVariablesContainer as its variable panel.
 */
package com.install4j.compilervariables.editor;

import java.awt.Window;
import com.install4j.build.ProjectFrame;
import com.install4j.variables.editor.VariableEditorPanel;
import com.install4j.variables.editor.VariablesDialog;

public class CompilerVariableEditDialog extends VariablesDialog {
	public CompilerVariableEditDialog(ProjectFrame frame, Window dialogOwner) {
		super(frame, dialogOwner);
	}

	@Override
	protected VariableEditorPanel createVariablePanel() {
		// No content host is given, and the dialog itself acts as the Modifiable parent editor of
		// the panel.
		return new CompilerVariablesContainer(this.getProject(), null, this);
	}
}
