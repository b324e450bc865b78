/*
 * A tree leaf that wraps one VariableInfo. Its display name and string form are the variable's
 * name, and its user object is the variable itself. getIcon returns null, so the selection
 * dialog's renderer falls back to the icon of the variable kind.
 */
package com.install4j.editor.variables;

import com.welneria.internal.gui.tree.TreeLeaf;
import com.install4j.config.i.VariableInfo;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class VariableNode extends TreeLeaf {

    private VariableInfo variable;

    public VariableNode(VariableInfo variable) {
        this.variable = variable;
    }

    public VariableInfo getVariable() {
        return variable;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return variable.getName();
    }

    public Icon getIcon() {
        return null;
    }

    @Override
    public String toString() {
        return variable.getName();
    }

    @Override
    public Object getUserObject() {
        return getVariable();
    }
}
