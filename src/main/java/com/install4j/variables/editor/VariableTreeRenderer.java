/*
 * Draws each variable node with the icon of the tree's variable kind and with the name read from
 * the variable rather than from the node label.
 */
package com.install4j.variables.editor;

import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

public class VariableTreeRenderer extends DefinitionTreeRenderer {

    public VariableTreeRenderer(VariableDefinitionTree tree) {
        super(tree);
    }

    @Override
    protected void handleContentNode(BaseNode node, StyledLabelBuilder builder) {
        VariableTreeNode variableNode = (VariableTreeNode) node;
        setIcon(((VariableDefinitionTree) getDefinitionTree()).getVariableType().getIcon());
        builder.add(variableNode.getConfig().getName());
    }
}
