/*
 * Tree node wrapping one variable, with the node label and the variable name kept together:
 * setting the user object renames the variable. Pasting passes the new root on to the variable,
 * and refresh uses the variable as its config.
 */
package com.install4j.variables.editor;

import com.install4j.definition.tree.BaseNode;
import com.install4j.config.Install4JConfig;
import com.install4j.config.i.Variable;

abstract public class VariableTreeNode<C extends Variable> extends BaseNode {
    private C config;

    protected VariableTreeNode(C config) {
        super(config.getName());
        this.config = config;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        config.setName(userObject.toString());
    }

    public C getConfig() {
        return config;
    }

    @Override
    public void pasted(Install4JConfig root, boolean removeIds) {
        super.pasted(root, removeIds);
        config.setRoot(root, removeIds);
    }

    @Override
    protected Object getConfigForRefresh() {
        return config;
    }
}
