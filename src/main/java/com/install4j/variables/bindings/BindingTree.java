/*
 * Tree view that lists the bindings of the selected variable under a header, with its nodes built
 * by BindingTreeBuilder. BindingPanel passes it each selection's binding list, or null when there
 * is none.
 */
package com.install4j.variables.bindings;

import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.ide.views.beans.traversal.AbstractTree;
import com.install4j.ide.views.beans.traversal.TreeBuilder;
import com.install4j.ide.gui.dialogs.path.PathNavigable;

import org.jetbrains.annotations.NotNull;

public class BindingTree extends AbstractTree<VariableBindings.Binding> {

    public BindingTree(IdVisibility idVisibility, PathNavigable options) {
        super(idVisibility, options);
    }

    @NotNull
    @Override
    protected TreeBuilder<VariableBindings.Binding> createModel() {
        return new BindingTreeBuilder();
    }

    @Override
    @NotNull
    protected String getHeaderText() {
        return Messages2.message("bindings.header.label", "Bindings for selection:");
    }
}
