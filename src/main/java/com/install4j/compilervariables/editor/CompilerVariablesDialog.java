/*
 * Selection dialog for compiler variables. It builds its tree with CompilerVariableTree and
 * displays values resolved on the build machine. An Edit button opens a
 * CompilerVariableEditDialog, and when the edit is confirmed the editor is configured again.
 */
package com.install4j.compilervariables.editor;

import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.VariableSelectionDialog;
import com.install4j.launcher2.ResolveException;
import com.install4j.config.i.VariableKind;

import java.awt.Window;
import java.util.Objects;

public class CompilerVariablesDialog extends VariableSelectionDialog {
    /**
     * Created on the first edit and reused afterwards, so later edits and refreshes act on the
     * same dialog instance.
     */
    private CompilerVariableEditDialog dialog;

    public CompilerVariablesDialog(Window owner, ProjectFrame frame) {
        super(owner, frame);
    }

    @Override
    protected VariableKind getVariableKind() {
        return VariableKind.COMPILER;
    }

    @Override
    protected String formatValue(String var) {
        // "env." entries are taken from the environment of the build machine
        if (var.startsWith("env.")) {
            // The prefix is removed before the lookup, so env.HOME reads HOME; an unset variable
            // shows as an empty string.
            return Objects.requireNonNullElse(System.getenv(var.substring("env.".length())), "");
        } else {
            try {
                // A variable that cannot be resolved, or that has no value outside a media file,
                // is shown with an empty value instead of an error.
                return Objects.requireNonNullElse(getFrame().getConfig().getVariables().resolve("", var), "");
            } catch (ResolveException e) {
                return "";
            }
        }
    }

    @Override
    protected TreeModelBase createTreeModel() {
        return new CompilerVariableTree(this);
    }

    @Override
    protected boolean usesStyledLabel() {
        return true;
    }

    @Override
    protected boolean showEditButton() {
        return true;
    }

    @Override
    protected void onEdit() {
        if (dialog == null) {
            dialog = new CompilerVariableEditDialog(getFrame(), this);
        }
        dialog.setVisible(true);
        // A canceled edit leaves the selection view as it was; only a confirmed edit reconfigures
        // it.
        if (!dialog.isCanceled()) {
            configureEditor();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // The edit dialog's panel is refreshed only if the dialog has been opened at least once.
        if (dialog != null) {
            dialog.refreshVariablePanel();
        }
    }
}
