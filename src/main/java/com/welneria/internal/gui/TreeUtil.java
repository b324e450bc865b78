package com.welneria.internal.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for trees: the selected paths, and saving the expanded and selected paths of a tree so that they
 * can be restored after the model has been rebuilt.
 */
public final class TreeUtil {
    private TreeUtil() {
    }

    /**
     * The selected paths of the tree; empty if nothing is selected.
     */
    @NotNull
    public static List<TreePath> selectionPaths(@NotNull JTree tree) {
        TreePath[] paths = tree.getSelectionPaths();
        return paths == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(paths));
    }

    /**
     * Decides whether a node of the rebuilt tree is the same as a node of the saved tree. By default, nodes
     * match if they are equal or have the same text.
     */
    public static class Callback {
        public boolean matches(@Nullable Object savedNode, @Nullable Object newNode) {
            return Objects.equals(savedNode, newNode) || (savedNode != null && newNode != null && savedNode.toString().equals(newNode.toString()));
        }
    }

    /**
     * The expanded and selected paths of a tree at the time of construction.
     */
    public static class Saver {
        private final List<TreePath> expandedPaths = new ArrayList<>();
        private final List<TreePath> selectedPaths;

        public Saver(@NotNull JTree tree) {
            TreeModel model = tree.getModel();
            if (model != null && model.getRoot() != null) {
                Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(model.getRoot()));
                if (expanded != null) {
                    while (expanded.hasMoreElements()) {
                        expandedPaths.add(expanded.nextElement());
                    }
                }
            }
            selectedPaths = selectionPaths(tree);
        }

        /**
         * Expands and selects the nodes of the tree's current model that match the saved paths.
         */
        public void restore(@NotNull JTree tree, @NotNull Callback callback) {
            for (TreePath path : expandedPaths) {
                TreePath newPath = findPath(tree.getModel(), path, callback);
                if (newPath != null) {
                    tree.expandPath(newPath);
                }
            }
            List<TreePath> newSelection = new ArrayList<>();
            for (TreePath path : selectedPaths) {
                TreePath newPath = findPath(tree.getModel(), path, callback);
                if (newPath != null) {
                    newSelection.add(newPath);
                }
            }
            if (!newSelection.isEmpty()) {
                tree.setSelectionPaths(newSelection.toArray(new TreePath[0]));
                tree.scrollPathToVisible(newSelection.get(0));
            }
        }

        @Nullable
        private static TreePath findPath(@Nullable TreeModel model, @NotNull TreePath savedPath, @NotNull Callback callback) {
            if (model == null || model.getRoot() == null) {
                return null;
            }
            Object[] savedNodes = savedPath.getPath();
            Object node = model.getRoot();
            if (!callback.matches(savedNodes[0], node)) {
                return null;
            }
            TreePath path = new TreePath(node);
            for (int i = 1; i < savedNodes.length; i++) {
                Object match = null;
                for (int child = 0; child < model.getChildCount(node); child++) {
                    Object candidate = model.getChild(node, child);
                    if (callback.matches(savedNodes[i], candidate)) {
                        match = candidate;
                        break;
                    }
                }
                if (match == null) {
                    return null;
                }
                node = match;
                path = path.pathByAddingChild(node);
            }
            return path;
        }
    }
}
