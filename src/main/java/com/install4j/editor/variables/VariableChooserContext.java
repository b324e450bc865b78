/*
 * Supplies a chooser button with a selection dialog for a given variable kind under a parent
 * window, and with the current project; it also extends ConfigListener.
 */
package com.install4j.editor.variables;

import com.install4j.launcher2.ConfigListener;
import com.install4j.config.i.VariableKind;
import com.install4j.build.ProjectFrame;

import java.awt.Window;

public interface VariableChooserContext extends ConfigListener {
    VariableSelectionDialog createDialog(Window parent, VariableKind type);
    ProjectFrame getProject();
}
