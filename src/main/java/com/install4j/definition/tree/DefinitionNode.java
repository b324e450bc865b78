package com.install4j.definition.tree;

import com.welneria.internal.gui.tree.BaseTreeNode;
import com.install4j.config.Install4JConfig;

import java.util.Enumeration;
import java.util.Objects;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * A node of a definition tree: a folder ({@link FolderNode}) or a content node ({@link BaseNode})
 * that stands for a configuration element.
 */
public abstract class DefinitionNode extends BaseTreeNode {

    protected DefinitionNode(Object userObject) {
        super(userObject);
    }

    /**
     * The name shown in the tree.
     */
    public String getName() {
        Object userObject = getUserObject();
        return userObject != null ? userObject.toString() : "";
    }

    public void setName(String name) {
        setUserObject(name);
    }

    /**
     * The configuration object that the node stands for, used to find the same node again after the
     * tree has been rebuilt; null for nodes without one.
     */
    protected Object getConfigForRefresh() {
        return null;
    }

    /**
     * A node of a rebuilt tree is equivalent if it is of the same class and stands for the same
     * configuration object, or, without one, has the same name under an equivalent parent.
     */
    @Override
    public boolean isEquivalentForRefresh(BaseTreeNode node) {
        if (node == this) {
            return true;
        }
        if (node == null || node.getClass() != getClass()) {
            return false;
        }
        DefinitionNode other = (DefinitionNode) node;
        Object config = getConfigForRefresh();
        if (config != null || other.getConfigForRefresh() != null) {
            return config == other.getConfigForRefresh();
        }
        if (!Objects.equals(getName(), other.getName())) {
            return false;
        }
        TreeNode parent = getParent();
        TreeNode otherParent = other.getParent();
        if (parent instanceof DefinitionNode definitionParent && otherParent instanceof BaseTreeNode) {
            return definitionParent.isEquivalentForRefresh((BaseTreeNode) otherParent);
        }
        return parent == null && otherParent == null;
    }

    /**
     * Called after the node has been pasted into the project; passes the call on to the children.
     *
     * @param emptyProject whether the configuration elements get new IDs
     */
    public void pasted(Install4JConfig project, boolean emptyProject) {
        Enumeration<TreeNode> children = children();
        while (children.hasMoreElements()) {
            if (children.nextElement() instanceof DefinitionNode child) {
                child.pasted(project, emptyProject);
            }
        }
    }

    /**
     * Adds the IDs of the configuration elements of the node and its descendants.
     */
    public void collectConfigIds(Set<String> ids) {
        Enumeration<TreeNode> children = children();
        while (children.hasMoreElements()) {
            if (children.nextElement() instanceof DefinitionNode child) {
                child.collectConfigIds(ids);
            }
        }
    }

    /**
     * The names of the nodes on the path from the root to this node, joined with the separator,
     * leaving out the first {@code skippedLevels} nodes (the root is level 0).
     */
    public String buildPathString(int skippedLevels, char separator) {
        TreeNode[] path = getPath();
        StringBuilder pathString = new StringBuilder();
        for (int i = skippedLevels; i < path.length; i++) {
            if (!pathString.isEmpty()) {
                pathString.append(separator);
            }
            pathString.append(path[i] instanceof DefinitionNode node ? node.getName() : String.valueOf(path[i]));
        }
        return pathString.toString();
    }

    @Override
    public String toString() {
        return getName();
    }
}
