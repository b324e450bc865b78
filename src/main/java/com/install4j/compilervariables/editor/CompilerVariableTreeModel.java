/*
 * Tree model for the compiler variable editor that maps PlatformVariable configuration objects to
 * CompilerVariableNode tree nodes and back: nodes are created from variables, and variables are
 * read back from nodes.
 */
package com.install4j.compilervariables.editor;

import com.install4j.definition.tree.DefinitionNode;
import com.install4j.variables.editor.VariableTree;
import com.install4j.variables.editor.VariableTreeNode;
import com.install4j.config.i.PlatformVariable;
import com.install4j.config.i.Variable;

public class CompilerVariableTreeModel extends VariableTree {
    public CompilerVariableTreeModel(CompilerVariablesEditor compilerVariablesEditor) {
        super(compilerVariablesEditor);
    }

    protected CompilerVariableNode createCompilerVariableNode(Object object) {
        // Assumes every object passed in is a PlatformVariable; any other type throws
        // ClassCastException.
        return new CompilerVariableNode((PlatformVariable) object);
    }

    protected PlatformVariable getVariable(DefinitionNode node) {
        // Valid only for CompilerVariableNode instances. createVariable returns the node's
        // existing variable rather than creating a new one.
        return ((CompilerVariableNode)node).getConfig();
    }

    @Override
    protected Variable createVariable(DefinitionNode node) {
        return this.getVariable(node);
    }

    @Override
    protected VariableTreeNode createVariableNode(Object object) {
        return this.createCompilerVariableNode(object);
    }
}
