/*
 * A panel with a header label above a JTree whose model, a TreeBuilder from the subclass, is
 * filled with a list of items. The root is hidden and all rows are expanded each time the items
 * are set. Nodes whose user object is a PathElement stand for beans on the way to an item, and
 * TreeItem nodes carry the item's own binding. With a navigator, a double click collects these
 * elements from the clicked path and passes them on. The renderer draws TextTreeNode markup, bean
 * display names with IDs when IdVisibility asks for them, and plain text otherwise.
 */
package com.install4j.ide.views.beans.traversal;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ScrollPane;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.config.application.BeanConfig2;
import com.install4j.ide.gui.dialogs.path.BeanPathElement;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.ide.gui.dialogs.path.PathNavigable;
import com.install4j.ide.views.beans.nodes.TextTreeNode;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A header and a tree of items, each with the bean path that leads to it. A double click shows
 * the element of the clicked path in the navigator.
 *
 * @param <T> the item type
 */
public abstract class AbstractTree<T> extends JPanel {
    private final IdVisibility idVisibility;
    @Nullable
    private final PathNavigable navigator;
    private final TreeBuilder<T> model;
    private final JTree tree;
    /**
     * Kept so that refresh can rebuild the tree from the same list.
     */
    private List<T> items;

    protected AbstractTree(IdVisibility idVisibility, @Nullable PathNavigable navigator) {
        this.idVisibility = idVisibility;
        this.navigator = navigator;
        model = createModel();
        tree = new JTree(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new ItemRenderer());
        setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
        add(new JLabel(getHeaderText()));
        add(new ScrollPane(tree));
        // Without a navigator no mouse listener is added, so double clicks do nothing.
        if (navigator != null) {
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The path is null for clicks outside any row, and such clicks are ignored.
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (BorderUtil.isDoubleClick(e) && path != null) {
                        navigator.addElements(getElements(path));
                    }
                }
            });
        }
    }

    @NotNull
    protected abstract TreeBuilder<T> createModel();

    @NotNull
    protected abstract String getHeaderText();

    /**
     * Shows the items; null shows none.
     */
    public void setBindings(@Nullable List<T> items) {
        this.items = items;
        model.setItems(items);
        // getRowCount is read again on each pass, so rows revealed by expanding are expanded in
        // turn and the whole tree ends up open.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    public void refresh() {
        // Sets the same list again, so the model rebuilds from it and the tree is expanded once
        // more.
        setBindings(items);
    }

    public void clear() {
        setBindings(null);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * The path elements from the top of the clicked chain down to the clicked node, followed by
     * the element of the item.
     */
    private List<PathElement> getElements(TreePath treePath) {
        List<PathElement> elements = new ArrayList<>();
        TreeItem item = null;
        // Nodes go from the root down; the last TreeItem on the path is kept, and each bean
        // element node is collected in order.
        for (Object node : treePath.getPath()) {
            if (node instanceof TreeItem treeItem) {
                item = treeItem;
            } else if (node instanceof DefaultMutableTreeNode treeNode && treeNode.getUserObject() instanceof PathElement element) {
                elements.add(element);
            }
        }
        if (item != null) {
            // When the item node itself is clicked, no elements lie above it, so its first-child
            // chain is walked down: a chain A then B gives A, B and then the item's binding.
            if (elements.isEmpty() && item instanceof DefaultMutableTreeNode itemNode) {
                // the item itself was clicked: its whole path
                for (DefaultMutableTreeNode node = firstChild(itemNode); node != null; node = firstChild(node)) {
                    elements.add((PathElement) node.getUserObject());
                }
            }
            elements.add(item.getBinding());
        }
        return elements;
    }

    @Nullable
    private static DefaultMutableTreeNode firstChild(DefaultMutableTreeNode node) {
        // Null for a leaf, which ends the walk in getElements.
        return node.getChildCount() > 0 ? (DefaultMutableTreeNode) node.getChildAt(0) : null;
    }

    private class ItemRenderer extends StyledTreeCellRenderer {
        @Override
        protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
            // The renderer is reused for every cell, so style ranges from the cell drawn before
            // are cleared first.
            clearStyleRanges();
            if (value instanceof TextTreeNode textNode) {
                StyledLabelBuilder.setStyledText(this, textNode.getStyledText());
                Icon icon = textNode.getIcon();
                if (icon != null) {
                    // A node without an icon of its own keeps the one set by the superclass.
                    setIcon(icon);
                }
            } else if (value instanceof DefaultMutableTreeNode node && node.getUserObject() instanceof BeanPathElement element) {
                BeanConfig2 config = element.getElement();
                // For example, with IDs shown a bean named Install with ID 12 reads "Install
                // [12]"; otherwise it reads "Install".
                setText(idVisibility.isShowIds() ? config.getDisplayName() + " [" + config.getId() + "]" : config.getDisplayName());
            } else {
                setText(String.valueOf(value));
            }
        }
    }
}
