/*
 * Tree model that mirrors a variable container's list as folder nodes for categories and leaf
 * nodes for variables. readConfig rebuilds the tree from the list, and synchronizeConfig clears
 * that list and refills it by walking the tree. Tree order and folder placement therefore become
 * each variable's list order and category. Subclasses create the leaf nodes and turn a node back
 * into a variable.
 */
package com.install4j.variables.editor;

import com.install4j.build.Messages2;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.definition.tree.FolderNode;
import com.install4j.config.i.Variable;
import com.install4j.config.i.VariableInfo;

import java.util.Enumeration;
import java.util.List;

abstract public class VariableTree<C extends Variable> extends ConfigTreeModel {

    protected VariableTree(VariableDefinitionTree<C> variablesEditorPanel) {
        super(variablesEditorPanel);
    }

    @SuppressWarnings("unchecked")
    protected VariableDefinitionTree<C> getVariableTree() {
        return (VariableDefinitionTree) super.getDefinitionTree();
    }

    @Override
    public void readConfig() {
        // The tree is rebuilt from scratch on each read, so existing nodes are dropped.
        getRootNode().removeAllChildren();
        List<C> variables = getVariableList();
        if (variables != null) {
            for (C variable : variables) {
                // addFolderNodes yields the folder for the variable's category path, and the new
                // variable node is appended under it.
                addFolderNodes(variable.getCategory(), true).add(createVariableNode(variable));
            }
        }
        // The structure change is fired once on the root after all nodes are in, and then every
        // folder is expanded.
        nodeStructureChanged(root);
        expandAll();
    }

    abstract protected VariableTreeNode<C> createVariableNode(Object value);

    abstract protected C createVariable(DefinitionNode folderNode);

    @Override
    public void synchronizeConfig() {
        saveVariables(getVariableList());
    }

    public void saveVariables(List<C> variableList) {
        // The list is cleared first; a preorder walk then adds variables in top-to-bottom tree
        // order.
        variableList.clear();
        Enumeration allFolderEnumeration = getRootNode().preorderEnumeration();
        while (allFolderEnumeration.hasMoreElements()) {
            DefinitionNode treeNode = (DefinitionNode) allFolderEnumeration.nextElement();
            if (treeNode instanceof VariableTreeNode) {
                C variable = createVariable(treeNode);
                // The category is the parent folder's path built from level 1 and joined with '/',
                // which readConfig can turn back into the same folders.
                variable.setCategory(((FolderNode) treeNode.getParent()).buildPathString(1, '/'));
                variableList.add(variable);
            }
        }
    }

    public List<C> getVariableList() {
        return getVariableTree().getVariableContainer().getVariables();
    }

    @Override
    protected String getDefaultNodeName(Object value) {
        // A null value stands for a folder, matching createNode.
        if (value == null) {
            return Messages2.message("variables.tree.newCategory.name", "New category");
        } else {
            String name = ((VariableInfo) value).getName();
            // An empty name falls back to the default word for a variable.
            if (name.isEmpty()) {
                return Messages2.message("variables.tree.variable.name", "variable");
            }
            return name;
        }
    }

    @Override
    protected String getNumberedName(String defaultNewNodeName, int newNumber) {
        // Numbers are appended only from 2 on: with base "variable", 1 gives variable and 2 gives
        // variable2.
        return newNumber > 1 ? defaultNewNodeName + newNumber : defaultNewNodeName;
    }

    @Override
    protected DefinitionNode createNode(String path, Object value) {
        if (value == null) {
            return new FolderNode(path);
        } else {
            VariableTreeNode variableNode = createVariableNode(value);
            // With a null path the node keeps the variable's name; otherwise setUserObject also
            // renames the wrapped variable.
            if (path != null) {
                variableNode.setUserObject(path);
            }
            return variableNode;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean containsNode(FolderNode folderNode, String realName, Object editingObject) {
        if (editingObject == null) {
            return super.containsNode(folderNode, realName, null);
        } else {
            // With an editing object the whole tree is scanned and the folder argument is ignored,
            // so a name clashes with a variable in any category. The edited variable itself is
            // skipped by identity.
            Enumeration allFolderEnumeration = getRootNode().preorderEnumeration();
            while (allFolderEnumeration.hasMoreElements()) {
                DefinitionNode treeNode = (DefinitionNode) allFolderEnumeration.nextElement();
                if (treeNode instanceof VariableTreeNode) {
                    VariableTreeNode variableTreeNode = (VariableTreeNode) treeNode;
                    if (realName.equals(variableTreeNode.getConfig().getName()) && variableTreeNode.getConfig() != editingObject) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    protected DefinitionTreePanel getDefinitionTree() {
        return getVariableTree();
    }
}
