/*
 * Tree node for one binding: its label is the binding's styled description, it shows a shared
 * property icon, and getBinding hands the tree the binding's property node rather than the binding
 * itself.
 */
package com.install4j.variables.bindings;

import com.install4j.AppUi;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.views.beans.traversal.TreeItem;
import com.install4j.ide.views.beans.nodes.TextTreeNode;

import javax.swing.Icon;

public class BindingNode extends TextTreeNode implements TreeItem {
    private static final Icon PROPERTY_ICON = AppUi.loadToolbarIcon("property.svg");
    private VariableBindings.Binding binding;

    public BindingNode(VariableBindings.Binding binding) {
        super(binding.describe());
        this.binding = binding;
    }

    @Override
    public PathElement getBinding() {
        return binding.getDescriptor();
    }

    @Override
    public Icon getIcon() {
        return PROPERTY_ICON;
    }
}
