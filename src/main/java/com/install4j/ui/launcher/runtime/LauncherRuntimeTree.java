/*
 * Fills the launcher runtime dialog's tree with one flat level: a VariableNode for each entry of
 * VariableNames.RUNTIME_VARIABLES, added directly under the root in list order.
 */
package com.install4j.ui.launcher.runtime;

import com.welneria.internal.gui.tree.RootNode;
import com.install4j.config.VariableNames;
import com.install4j.config.i.VariableInfo;
import com.install4j.editor.variables.VariableNode;
import com.install4j.editor.variables.VariableTreeModel;

public class LauncherRuntimeTree extends VariableTreeModel {
    public LauncherRuntimeTree(LauncherRuntimeStep step) {
        super(step);
    }

    @Override
    protected void populate() {
        RootNode root = (RootNode)this.root;
        for (VariableInfo runtimeVariable : VariableNames.RUNTIME_VARIABLES) {
            root.add(new VariableNode(runtimeVariable));
        }
    }
}
