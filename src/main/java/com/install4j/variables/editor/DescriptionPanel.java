/*
 * Binds the description text of the edited variable to a generic config panel: the base class
 * reads it through getValue and writes edits back through setValue. The header and the undo label
 * both name the variable kind of the tree selected in the editor, and the hidden option is turned
 * off.
 */
package com.install4j.variables.editor;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.build.Messages2;
import com.install4j.build.gui.editors.tree.ConfigPanel;
import com.install4j.config.i.Variable;

public class DescriptionPanel<C extends Variable> extends ConfigPanel<C, VariableDefinitionTree> {

    public DescriptionPanel(VariableEditorTabs<C, ? extends VariableDefinitionTree> tree) {
        super(tree);
    }

    @Override
    protected String getValue() {
        return getConfig().getDescription();
    }

    @Override
    protected void setValue(@NonLocalized String value) {
        getConfig().setDescription(value);
    }

    @Override
    protected String getDescriptionHeader() {
        // {0} is filled with the kind's singular name; the cast expects the editor's selected node
        // to be a variable definition tree.
        return Messages2.message("variables.description.header",
                "You can optionally enter a description for this {0,comment:variable type} that will be displayed to the user in the variable selector.",
                ((VariableDefinitionTree) getEditorTabs().getEditor().getSelectedNode()).getVariableType().getSingularName());
    }

    @Override
    protected String getUndoSubject() {
        return Messages2.message("variables.description.undo.subject", "Description of {0,comment:variable type}",
                ((VariableDefinitionTree) getEditorTabs().getEditor().getSelectedNode()).getVariableType().getSingularName());
    }

    @Override
    protected boolean supportsHidden() {
        return false;
    }
}
