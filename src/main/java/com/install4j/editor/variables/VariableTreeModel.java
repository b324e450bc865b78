/*
 * A tree model for a VariableSelectionDialog, reading the project configuration through that
 * dialog's frame. Subclasses fill the root in populate. Variables are filed under groups built
 * from their category path, either below a given base group or below the built-in category.
 */
package com.install4j.editor.variables;

import com.welneria.internal.gui.tree.CategoryNode;
import com.welneria.internal.gui.tree.RootNode;
import com.welneria.internal.gui.tree.TreeGroup;
import com.welneria.internal.gui.tree.TreeModelBase;
import com.install4j.config.Install4JConfig;
import com.install4j.config.VariableNames;
import com.install4j.config.i.Variable;
import com.install4j.config.i.VariableInfo;

import java.util.List;

public abstract class VariableTreeModel extends TreeModelBase {
    private VariableSelectionDialog dialog;

    protected VariableTreeModel(VariableSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void reload() {
        // reload fully rebuilds: it drops all children, lets populate refill the root, and sends
        // one structure-change event for the whole root. clear does the same without populate.
        RootNode root = (RootNode) this.root;
        root.removeAllChildren();
        populate();
        nodeStructureChanged(root);
    }

    public void clear() {
        RootNode root = (RootNode) this.root;
        root.removeAllChildren();
        nodeStructureChanged(root);
    }

    protected abstract void populate();

    protected Install4JConfig getConfig() {
        return dialog.getFrame().getConfig();
    }

    protected VariableSelectionDialog getDialog() {
        return dialog;
    }

    protected boolean isSelectMode() {
        return getDialog().isSelectMode();
    }

    protected void addNodes(List<? extends Variable> variables, TreeGroup baseGroup) {
        for (Variable variable : variables) {
            // Each variable goes into the group found or created for its slash-split path below
            // the given base group.
            TreeGroup group = getOrCreateGroup(getPath(variable).split("/"), baseGroup);
            group.add(new VariableNode(variable));
        }
    }

    protected void populateTree(List<? extends VariableInfo> variables) {
        // Unlike addNodes, the base here is always the built-in category under the root.
        CategoryNode builtInVars = getOrCreateCategory(VariableNames.BUILT_IN_CATEGORY, (RootNode) root);

        for (VariableInfo var : variables) {
            TreeGroup group = getOrCreateGroup(getPath(var).split("/"), builtInVars);
            addChild(new VariableNode(var), group);
        }
    }

    private String getPath(VariableInfo var) {
        // Category "Paths/Install" and name "dir" give "Paths/Install/dir". A blank category adds
        // no slash, giving just "dir".
        StringBuilder sb = new StringBuilder(var.getCategory().trim());
        if (!sb.isEmpty()) {
            sb.append('/');
        }
        sb.append(var.getName());
        return sb.toString();
    }

}
