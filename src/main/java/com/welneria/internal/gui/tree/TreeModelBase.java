package com.welneria.internal.gui.tree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * Model of a selection tree: a hidden {@link RootNode} with categories and leaves below it.
 * Subclasses fill the tree with the add methods and then tell the tree with
 * {@link #nodeStructureChanged(TreeNode)}.
 */
public class TreeModelBase extends DefaultTreeModel {

    public TreeModelBase() {
        super(new RootNode(), true);
    }

    public RootNode getRootNode() {
        return (RootNode)root;
    }

    /**
     * Appends a node to a group.
     */
    public void addChild(@NotNull MutableTreeNode child, @NotNull TreeGroup parent) {
        parent.add(child);
    }

    /**
     * Appends a new, empty category to a group and returns it.
     */
    @NotNull
    public CategoryNode addCategory(@NotNull String name, @NotNull TreeGroup parent) {
        CategoryNode category = new CategoryNode(name, "");
        parent.add(category);
        return category;
    }

    /**
     * The category with the name below the group; it is added if there is none.
     */
    @NotNull
    public CategoryNode getOrCreateCategory(@NotNull String name, @NotNull TreeGroup parent) {
        CategoryNode category = parent.findCategory(name);
        return category != null ? category : addCategory(name, parent);
    }

    /**
     * The group for an item path: every segment but the last is a category below the base group,
     * created where missing. The last segment is the item's own name. For example "Build/version"
     * gives the category "Build".
     */
    @NotNull
    public TreeGroup getOrCreateGroup(@NotNull String[] path, @NotNull TreeGroup baseGroup) {
        TreeGroup group = baseGroup;
        for (int i = 0; i < path.length - 1; i++) {
            if (!path[i].isEmpty()) {
                group = getOrCreateCategory(path[i], group);
            }
        }
        return group;
    }

    /**
     * The description of a category, by its name. The default has none.
     */
    @NotNull
    protected String getCategoryDescription(String node) {
        return "";
    }

    /**
     * The description shown for a selected node: the category's own description or, if it has
     * none, the model's description for its name; for a leaf its description or display name.
     */
    @NotNull
    public String getDescription(TreeNode node) {
        if (node instanceof CategoryNode category) {
            return category.getDescription().isEmpty() ? getCategoryDescription(category.getName()) : category.getDescription();
        } else if (node instanceof TreeLeaf<?> leaf) {
            String description = leaf.getDescription();
            return description != null ? description : leaf.getDisplayName();
        }
        return "";
    }
}
