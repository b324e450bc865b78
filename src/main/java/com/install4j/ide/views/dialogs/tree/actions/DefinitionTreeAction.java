package com.install4j.ide.views.dialogs.tree.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.definition.tree.DefinitionTreePanel;

/**
 * An action on a definition tree. Subclasses set name, icon and accelerator.
 */
public abstract class DefinitionTreeAction extends LocalizedAction {
    private final DefinitionTreePanel definitionTree;

    protected DefinitionTreeAction(DefinitionTreePanel definitionTree) {
        this.definitionTree = definitionTree;
    }

    public DefinitionTreePanel getDefinitionTree() {
        return definitionTree;
    }
}
