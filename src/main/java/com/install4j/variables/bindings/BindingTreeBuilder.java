/*
 * Fills the tree with one BindingNode per binding under the root, handing each binding's bean path
 * to addChildren for the nodes below it; a null list, meaning no selection or no analysis result,
 * adds nothing.
 */
package com.install4j.variables.bindings;

import com.install4j.ide.views.beans.traversal.TreeBuilder;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class BindingTreeBuilder extends TreeBuilder<VariableBindings.Binding> {
    @Override
    protected void populateNodes(List<VariableBindings.Binding> bindings) {
        if (bindings == null) {
            return;
        }

        DefaultMutableTreeNode parent = getRoot();
        for (VariableBindings.Binding binding : bindings) {
            BindingNode node = new BindingNode(binding);
            parent.add(node);
            addChildren(node, binding.getPath());
        }
    }
}
