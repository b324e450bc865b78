package com.install4j.build.views.common.selection;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.text.TextField;
import com.install4j.config.ConfigItem;
import com.install4j.config.application.BeanConfig2;
import com.install4j.launcher2.ProjectNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog that shows the elements of a configuration as a tree and lets the user choose one. The
 * tree is built by the tree builder each time the dialog is shown (see prepareTree), and a filter
 * field narrows it to the items whose names contain the typed text.
 */
public abstract class ConfigSelectionDialog extends BaseDialog {
    private ConfigTreeBuilder treeBuilder;
    private DefaultTreeModel fullModel;
    private JTree tree;
    private JScrollPane treeScrollPane;
    private JTextField filterField;

    protected ConfigSelectionDialog(@Nullable Window owner) {
        super(owner);
    }

    /**
     * The builder of the tree; it is created once, when the dialog builds its controls.
     */
    @NotNull
    protected abstract ConfigTreeBuilder createTreeBuilder();

    /**
     * Called each time before the dialog is shown; it loads the configuration with loadConfig.
     * Returning false keeps the dialog hidden.
     */
    protected abstract boolean prepareTree();

    /**
     * Whether an element can be the result of the dialog.
     */
    protected boolean isSelectable(ProjectNode node) {
        return node != null;
    }

    /**
     * Whether the tree shows the IDs of the elements after their names.
     */
    public boolean isShowIds() {
        return false;
    }

    public ConfigTreeBuilder getTreeBuilder() {
        return treeBuilder;
    }

    public JScrollPane getTreeScrollPane() {
        return treeScrollPane;
    }

    public JTextField getFilterField() {
        return filterField;
    }

    /**
     * Builds the tree from the configuration and shows it with the current filter.
     */
    @SuppressWarnings("unchecked")
    protected void loadConfig(Object config) {
        fullModel = treeBuilder.build(config);
        applyFilter();
    }

    /**
     * Shows the dialog and returns the chosen element, or null if the dialog was canceled or no
     * selectable element was chosen.
     */
    @Nullable
    public Object showAndGetSelection() {
        setVisible(true);
        if (isCanceled()) {
            return null;
        }
        Object selected = getSelectedBean();
        return selected instanceof ProjectNode && !isSelectable((ProjectNode) selected) ? null : selected;
    }

    /**
     * The element of the selected tree node; null for a folder or without a selection.
     */
    @Nullable
    public Object getSelectedBean() {
        TreePath path = tree.getSelectionPath();
        if (path == null || path.getLastPathComponent() instanceof ConfigFolderNode) {
            return null;
        }
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !isVisible()) {
            filterField.setText("");
            if (!prepareTree()) {
                return;
            }
        }
        super.setVisible(visible);
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        treeBuilder = createTreeBuilder();
        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                return super.getTreeCellRendererComponent(tree, getLabel((DefaultMutableTreeNode) value), selected, expanded, leaf, row, hasFocus);
            }
        });
        treeScrollPane = new JScrollPane(tree);
        filterField = new TextField();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on an element confirms it; on a folder it only toggles the folder.
                if (e.getClickCount() == 2 && getSelectedBean() != null) {
                    doOk();
                }
            }
        });
        filterField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });
    }

    @Override
    protected void dialogShown() {
        tree.requestFocusInWindow();
    }

    private void applyFilter() {
        if (fullModel == null) {
            return;
        }
        String filter = filterField.getText().trim().toLowerCase(Locale.ROOT);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) fullModel.getRoot();
        DefaultMutableTreeNode filteredRoot = filter.isEmpty() ? root : copyMatching(root, filter);
        tree.setModel(new DefaultTreeModel(filteredRoot != null ? filteredRoot : new DefaultMutableTreeNode()));
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * A copy of the node with the children that match the filter or contain a match; null if
     * nothing below the node matches.
     */
    @Nullable
    private DefaultMutableTreeNode copyMatching(DefaultMutableTreeNode node, String filter) {
        DefaultMutableTreeNode copy = node instanceof ConfigFolderNode ? new ConfigFolderNode(((ConfigFolderNode) node).getName()) : new DefaultMutableTreeNode(node.getUserObject());
        boolean matches = node.getParent() != null && !(node instanceof ConfigFolderNode) && getLabel(node).toLowerCase(Locale.ROOT).contains(filter);
        for (Enumeration<?> children = node.children(); children.hasMoreElements(); ) {
            DefaultMutableTreeNode childCopy = copyMatching((DefaultMutableTreeNode) children.nextElement(), filter);
            if (childCopy != null) {
                copy.add(childCopy);
            }
        }
        return matches || copy.getChildCount() > 0 || node.getParent() == null ? copy : null;
    }

    private String getLabel(DefaultMutableTreeNode node) {
        Object item = node.getUserObject();
        if (item == null) {
            return "";
        }
        String name = item instanceof BeanConfig2 ? ((BeanConfig2) item).getDisplayName(false) : String.valueOf(item);
        if (isShowIds() && item instanceof ConfigItem) {
            name += " [ID " + ((ConfigItem) item).getId() + "]";
        }
        return name;
    }
}
