/*
 * Base tree panel for one kind of variable: subclasses supply the kind, the container of its
 * variables, the reserved system names and a factory for new variables. New content inserts a
 * fresh variable node, nodes are drawn by the variable renderer, and each rename is checked by
 * validate before the base class check runs. A failed check shows an error and returns false.
 */
package com.install4j.variables.editor;

import com.welneria.internal.gui.EditSession;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.gui.editors.tree.DefinitionEditor;
import com.install4j.build.gui.editors.tree.DefinitionTreeBase;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.install4j.definition.tree.FolderNode;
import com.install4j.definition.tree.DefinitionTreeEditor;
import com.install4j.config.VariableNames;
import com.install4j.config.i.Variable;
import com.install4j.config.i.VariableContainer;
import com.install4j.config.i.VariableKind;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

abstract public class VariableDefinitionTree<C extends Variable> extends DefinitionTreeBase {
    protected VariableDefinitionTree(DefinitionEditor editor) {
        super(editor);
    }

    abstract public VariableKind getVariableType();

    abstract public VariableContainer<C> getVariableContainer();

    abstract protected List<String> getSystemVariableNames();

    abstract protected C getNewVariable();

    @Override
    protected String getIdsObjectName(boolean empty) {
        return null;
    }

    @Override
    public void newContent() {
        newStandardNode(getNewVariable(), null);
    }

    @Override
    protected DefinitionTreeRenderer createRenderer() {
        return new VariableTreeRenderer(this);
    }

    @Override
    public boolean validate(EditSession validationContext, String newUserObject, Object editingObject) {
        // Checks use the trimmed text, so " a " and "a" count as the same name.
        String trimmedName = newUserObject.trim();

        // The edited node comes from the tree's editing path, so this only works while a cell edit
        // is active.
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) getTree().getEditingPath().getLastPathComponent();
        // Checks stop at the first failure, so a name that is both taken and contains $ reports
        // only the duplicate. The node's own variable is passed so that keeping its current name
        // is not a duplicate.
        if (selectedNode instanceof VariableTreeNode) {
            if (getTreeModel().containsNode(getTreeModel().getRootNode(), trimmedName, ((VariableTreeNode) selectedNode).getConfig())) {
                showError(Messages2.message("variables.name.duplicate.message", "A variable with that name already exists."));
                return false;
            }
            // For example ${x} or a}b is refused.
            if (trimmedName.indexOf('$') > -1 || trimmedName.indexOf('{') > -1 || trimmedName.indexOf('}') > -1) {
                showError(Messages2.message("variables.name.invalidCharacters.message", "The variable name must not contain the following characters: $ { }"));
                return false;
            }
            // a?:b fails here, while a?b and a:b pass.
            if (trimmedName.contains("?:")) {
                showError(Messages2.message("variables.name.questionMarkSequence.message", "The variable name must not contain the character sequence '?:'"));
                return false;
            }
            // Comes after the character checks, so an all-space name passes them and fails here.
            if (trimmedName.isEmpty()) {
                showError(Messages2.message("variables.name.empty.message", "The variable name must not be empty."));
                return false;
            }
            if (getSystemVariableNames().contains(trimmedName)) {
                showError(Messages2.message("variables.name.systemConflict.message", "This name is in conflict with a system variable."));
                return false;
            }
        } else if (selectedNode instanceof FolderNode) {
            // Folders are only refused the system category name; any other folder name goes
            // straight to the base check.
            if (trimmedName.equals(VariableNames.SYSTEM_CATEGORY)) {
                showError(Messages2.message("variables.category.system.message", "User defined variables cannot be placed in the system category."));
                 return false;
            }
        }
        return super.validate(validationContext, newUserObject, editingObject);
    }

    private void showError(String text) {
        AppUi.showMessage(this, text, null, 2);
    }

    @Override
    protected DefinitionTreeEditor.EditorSettings createTreeTextEditor() {
        return new DefinitionTreeEditor.EditorSettings(this, false, false);
    }
}
