/*
 * Sets up the variable selection dialog for launcher runtime variables. It supplies their kind and
 * a LauncherRuntimeTree as the tree model, and turns off the styled label, the edit button and the
 * default components.
 */
package com.install4j.ui.launcher.runtime;

import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.config.i.VariableKind;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.VariableSelectionDialog;

import java.awt.Window;

public class LauncherRuntimeStep extends VariableSelectionDialog {
    public LauncherRuntimeStep(Window parent, ProjectFrame frame) {
        super(parent, frame);
    }

    @Override
    protected VariableKind getVariableKind() {
        return VariableKind.LAUNCHER_RUNTIME;
    }

    @Override
    protected String formatValue(String value) {
        // Returns null for every value, so no formatted value is supplied.
        return null;
    }

    @Override
    protected TreeModelBase createTreeModel() {
        return new LauncherRuntimeTree(this);
    }

    @Override
    protected boolean usesStyledLabel() {
        return false;
    }

    @Override
    protected boolean showEditButton() {
        return false;
    }

    @Override
    protected boolean hasDefaultComponents() {
        return false;
    }
}
