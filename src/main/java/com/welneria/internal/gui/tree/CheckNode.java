package com.welneria.internal.gui.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

/**
 * Check tree node for one item of a {@link CheckTree} list. Nodes that are not selectable show their
 * state but cannot be toggled.
 *
 * @param <T> the item type
 */
public class CheckNode<T> extends CheckTreeNode {
    private final T item;
    private final Icon icon;
    private boolean selectable = true;

    public CheckNode(T item, Icon icon, boolean selected, DefaultTreeModel model) {
        super(model, selected);
        this.item = item;
        this.icon = icon;
        setAllowsChildren(false);
    }

    public T getItem() {
        return item;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public boolean isChangeable() {
        return selectable;
    }

    @Override
    public Icon getLeafIcon() {
        return icon;
    }

    @Override
    protected String getNodeText() {
        return String.valueOf(item);
    }

    /**
     * One node per item, in the items' order, selected if the item is among the selected items.
     *
     * @param icons one icon per item, or null
     * @param tree the tree that will show the nodes
     */
    public static <T> List<CheckNode<T>> create(List<? extends T> items, List<? extends Icon> icons, Collection<? extends T> selectedItems, CheckTree tree) {
        DefaultTreeModel model = tree.getModel() instanceof DefaultTreeModel treeModel ? treeModel : null;
        List<CheckNode<T>> nodes = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            Icon icon = icons != null && i < icons.size() ? icons.get(i) : null;
            nodes.add(new CheckNode<>(item, icon, selectedItems != null && selectedItems.contains(item), model));
        }
        return nodes;
    }

    public static <T> List<CheckNode<T>> create(List<? extends T> items, Collection<? extends T> selectedItems, CheckTree tree) {
        return create(items, null, selectedItems, tree);
    }

    /**
     * The items of the selected nodes, in the nodes' order.
     */
    public static <T> List<T> getSelectedObjects(List<CheckNode<T>> nodes) {
        List<T> selected = new ArrayList<>();
        if (nodes != null) {
            for (CheckNode<T> node : nodes) {
                if (node.isSelected()) {
                    selected.add(node.getItem());
                }
            }
        }
        return selected;
    }

    /**
     * The same icon for each of count items.
     */
    public static List<Icon> iconList(Icon icon, int count) {
        return new ArrayList<>(Collections.nCopies(count, icon));
    }
}
