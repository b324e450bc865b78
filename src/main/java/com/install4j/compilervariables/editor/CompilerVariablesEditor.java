/*
 * Definition tree editor for the project's compiler variables. It fixes the variable kind to
 * compiler and keeps variables in the general config's compiler variable list. New entries are
 * created as PlatformVariable objects bound to the current config. It also supplies the
 * compiler-specific texts for undo entries, the add action and the data flavor name. Its tree
 * model is CompilerVariableTreeModel, which converts between these variables and tree nodes.
 */
package com.install4j.compilervariables.editor;

import com.install4j.build.Messages2;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.build.gui.editors.tree.DefinitionEditor;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.FolderNode;

import com.install4j.frontend.views.common.definition.actions.NewContentAction;
import com.install4j.variables.editor.VariableDefinitionTree;
import com.install4j.config.VariableNames;
import com.install4j.config.i.PlatformVariable;
import com.install4j.config.i.Variable;
import com.install4j.config.i.VariableContainer;
import com.install4j.config.i.VariableKind;
import com.install4j.config.i.VariableList;

import java.util.List;

public class CompilerVariablesEditor extends VariableDefinitionTree {

    public CompilerVariablesEditor(DefinitionEditor container) {
        super(container);
    }

    @Override
    public VariableKind getVariableType() {
        return VariableKind.COMPILER;
    }

    /**
     * Fetched from the frame's current config on every call rather than cached in a field.
     */
    public VariableList getOverrideConfig() {
        return getFrame().getConfig().getGeneralConfig().getCompilerVariables();
    }

    @Override
    protected ConfigTreeModel createTreeModel() {
        return new CompilerVariableTreeModel(this);
    }

    @Override
    protected List<String> getSystemVariableNames() {
        // Supplies the built-in compiler variable names to the inherited tree logic.
        return VariableNames.COMPILER_SYSTEM_VARIABLE_NAMES;
    }

    @Override
    protected NewContentAction createNewContentAction() {
        return new AddCompilerVariableAction(this);
    }

    @Override
    protected String getDataFlavorName() {
        // Name of the data flavor used when compiler variable nodes are copied or dragged.
        return "compilerVariables";
    }

    @Override
    protected String getUndoAddedFolderText(FolderNode node) {
        return Messages2.message("variables.compiler.undo.addedFolder", "Added compiler variables folder");
    }

    @Override
    protected String getUndoAddedText(DefinitionNode node) {
        return Messages2.message("variables.compiler.undo.added", "Added compiler variable");
    }

    @Override
    protected String getUndoRenameFolderText(DefinitionNode node) {
        return Messages2.message("variables.compiler.undo.renamedFolder", "Edited compiler variable folder name");
    }

    @Override
    protected String getUndoRenameText(DefinitionNode node) {
        return Messages2.message("variables.compiler.undo.renamed", "Edited compiler variable");
    }

    @Override
    protected String getUndoRemovedText(int selectedCount) {
        // The plural text, which includes the count, is used only above one. A count of one, or
        // zero, gets the singular text; for example, 3 gives "Removed 3 compiler variable nodes".
        return selectedCount > 1 ?
                Messages2.message("variables.compiler.undo.removed.multiple", "Removed {0,comment:number of nodes} compiler variable nodes", selectedCount) :
                Messages2.message("variables.compiler.undo.removed.single", "Removed compiler variable node");
    }

    @Override
    protected String getUndoPastedText(int count) {
        // Same rule as for removal: only counts above one use the plural text with the number.
        return count > 1 ?
                Messages2.message("variables.compiler.undo.pasted.multiple", "Pasted {0,comment:number of nodes} compiler variable nodes", count) :
                Messages2.message("variables.compiler.undo.pasted.single", "Pasted compiler variable node");
    }

    @Override
    protected String getUndoDraggedText(int count) {
        // Same rule again: counts above one use the plural text with the number, and all other
        // counts use the singular text.
        return count > 1 ?
                Messages2.message("variables.compiler.undo.dragged.multiple",
                        "Dragged {0,comment:number of nodes} compiler variable nodes", count) :
                Messages2.message("variables.compiler.undo.dragged.single", "Dragged compiler variable node");
    }

    protected PlatformVariable createCompilerVariables() {
        // Each call creates a fresh PlatformVariable tied to the frame's current config, so every
        // added node gets its own object.
        return new PlatformVariable(getFrame().getConfig());
    }

    @Override
    protected Variable getNewVariable() {
        return createCompilerVariables();
    }

    @Override
    public VariableContainer getVariableContainer() {
        // Returns the same list as getOverrideConfig: the general config's compiler variables.
        return this.getOverrideConfig();
    }

    /**
     * Add action whose localized name and tooltip refer to compiler variables ("ShortDescription"
     * is the Swing Action tooltip key); all other behavior comes from NewContentAction.
     */
    private static class AddCompilerVariableAction extends NewContentAction {

        public AddCompilerVariableAction(CompilerVariablesEditor editor) {
            super(editor);
            this.setLocalizedName(Messages2.message("variables.compiler.add.action", "Add Compiler Variable"));
            this.putValue("ShortDescription", Messages2.message("variables.compiler.add.description", "Add a compiler variable to the tree of compiler variables"));
        }
    }
}
