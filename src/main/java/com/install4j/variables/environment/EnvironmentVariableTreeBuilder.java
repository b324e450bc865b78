/*
 * Builds the environment variable tree as a flat list, one node per environment variable name of
 * the running process, attached directly under the root. Each node holds only the name, with an
 * empty value; the panel's formatValue reads the actual value.
 */
package com.install4j.variables.environment;

import com.welneria.internal.gui.tree.RootNode;
import com.install4j.config.i.SimpleVariable;
import com.install4j.editor.variables.VariableNode;
import com.install4j.editor.variables.VariableTreeModel;

public class EnvironmentVariableTreeBuilder extends VariableTreeModel {
    public EnvironmentVariableTreeBuilder(EnvironmentVariablesPanel environmentVariablesPanel) {
        super(environmentVariablesPanel);
    }

    @Override
    protected void populate() {
        RootNode parent = (RootNode) root;
        // System.getenv returns a map whose iteration order is unspecified, so the nodes appear
        // unsorted.
        for (String key : System.getenv().keySet()) {
            addChild(new VariableNode(new SimpleVariable(key, "")), parent);
        }
    }
}
