/*
 * Tree node wrapping one PlatformVariable configuration object, used for entries in the compiler
 * variable tree.
 */
package com.install4j.compilervariables.editor;

import com.install4j.variables.editor.VariableTreeNode;
import com.install4j.config.i.PlatformVariable;

public class CompilerVariableNode extends VariableTreeNode<PlatformVariable> {
    public CompilerVariableNode(PlatformVariable configObject) {
        super(configObject);
    }
}
