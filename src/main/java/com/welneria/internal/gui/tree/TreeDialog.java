package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.widgets.TreeComponent;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.border.Border;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that lets the user pick a leaf from a tree of categories. Selecting a node shows its
 * description below the tree; OK (or a double click on a leaf) returns the leaf's user object.
 *
 * @param <T> the type of the leaves' user objects
 */
public abstract class TreeDialog<T> extends BaseDialog {
    /**
     * Border of the panels around the tree and the description.
     */
    protected final Border panelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    private TreeModelBase model;
    private TreeComponent tree;
    private JEditorPane descriptionPane;
    private JScrollPane descriptionScrollPane;
    private JLabel headerLabel;
    private JTextField filterField;
    private JideSplitPane detailSplitPane;

    protected TreeDialog(Window parent) {
        super(parent);
    }

    /**
     * The model of the tree; it is created once, when the dialog builds its controls.
     */
    protected abstract TreeModelBase createTreeModel();

    // region Hooks
    @Nls
    protected String getHeaderText() {
        return "";
    }

    @Nls
    protected String getTreeTitle() {
        return getHeaderText();
    }

    @Nls
    protected String getDescriptionTitle() {
        return SwingMessages.getMessage("description.title", "Description");
    }

    /**
     * A name for one item, used in the hint shown while nothing is selected.
     */
    @Nls
    protected String getItemTypeName() {
        return "item";
    }

    /**
     * True if the dialog also takes items that are not in the tree.
     */
    protected boolean allowsNewItems() {
        return false;
    }

    /**
     * False leaves out the description panel below the tree.
     */
    protected boolean hasDefaultComponents() {
        return true;
    }

    protected boolean isTreeVisible() {
        return true;
    }

    /**
     * True if more than one node can be selected.
     */
    protected boolean isMultiSelect() {
        return false;
    }

    /**
     * Whether the text typed in the filter field is looked for; the first leaf whose name contains
     * it is selected.
     */
    protected boolean acceptsFilter(String filter) {
        return !filter.isEmpty();
    }

    /**
     * True for a value that cannot be chosen; OK stays disabled while such a leaf is selected.
     */
    protected boolean isEmptyValue(T value) {
        return false;
    }

    protected boolean isCompact() {
        return false;
    }

    protected boolean showsHelp() {
        return false;
    }

    /**
     * The prefix under which the dialog keeps its size.
     */
    protected String getResourcePrefix() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getPersistenceKey() {
        return getResourcePrefix() + ".selectionDialog";
    }
    // endregion

    public TreeComponent getTree() {
        return tree;
    }

    public TreeModelBase getModel() {
        return model;
    }

    /**
     * Shows the dialog and waits until it is closed.
     *
     * @return the user object of the chosen leaf, or null if the dialog was cancelled
     */
    @Nullable
    public T showAndGetSelection() {
        updateSelection();
        setVisible(true);
        if (isCanceled()) {
            return null;
        }
        TreeLeaf<T> leaf = getSelectedLeaf();
        return leaf == null ? null : leaf.getUserObject();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    protected TreeLeaf<T> getSelectedLeaf() {
        Object node = tree == null ? null : tree.getSelectedNode();
        return node instanceof TreeLeaf<?> leaf ? (TreeLeaf<T>)leaf : null;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        model = createTreeModel();
        tree = new TreeComponent(model);
        tree.setCellRenderer(createCellRenderer());
        descriptionPane = new JEditorPane("text/html", "");
        descriptionPane.setEditable(false);
        descriptionPane.setOpaque(false);
        descriptionPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        headerLabel = new JLabel(getHeaderText());
        if (isMultiSelect()) {
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }
        descriptionScrollPane = new JScrollPane(descriptionPane);
        descriptionScrollPane.setBorder(null);
        filterField = new JTextField();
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

    private void applyFilter() {
        String filter = filterField.getText().trim();
        if (!acceptsFilter(filter)) {
            return;
        }
        String lowerCaseFilter = filter.toLowerCase(Locale.ROOT);
        for (Enumeration<TreeNode> e = model.getRootNode().preorderEnumeration(); e.hasMoreElements(); ) {
            if (e.nextElement() instanceof TreeLeaf<?> leaf && leaf.getDisplayName().toLowerCase(Locale.ROOT).contains(lowerCaseFilter)) {
                TreePath path = new TreePath(leaf.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                return;
            }
        }
    }

    /**
     * Shows the model's current nodes again after it was reloaded. With selectFirstLeaf the first
     * leaf is selected, otherwise the selection is cleared.
     */
    protected void updateTree(boolean selectFirstLeaf) {
        model.nodeStructureChanged(model.getRootNode());
        tree.clearSelection();
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        if (selectFirstLeaf) {
            for (Enumeration<TreeNode> e = model.getRootNode().preorderEnumeration(); e.hasMoreElements(); ) {
                if (e.nextElement() instanceof TreeLeaf<?> leaf) {
                    tree.setSelectionPath(new TreePath(leaf.getPath()));
                    break;
                }
            }
        }
        updateSelection();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        tree.addTreeSelectionListener(e -> updateSelection());
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && getSelectedLeaf() != null
                        && tree.getPathForLocation(e.getX(), e.getY()) != null) {
                    doOk();
                }
            }
        });
    }

    private void updateSelection() {
        Object node = tree.getSelectedNode();
        if (node instanceof TreeNode treeNode && !(node instanceof TreeLeaf<?>)) {
            setDescription(model.getDescription(treeNode));
        }
        TreeLeaf<T> leaf = getSelectedLeaf();
        updateLabel(leaf);
        getOkButton().setEnabled(leaf != null && !isEmptyValue(leaf.getUserObject()));
    }

    /**
     * Called when the selected leaf changes; null when no leaf is selected.
     */
    protected void updateLabel(@Nullable TreeLeaf<T> node) {
        if (node != null) {
            setDescription(model.getDescription(node));
        } else if (!(tree.getSelectedNode() instanceof TreeGroup)) {
            setDescription(SwingMessages.getMessage("select.item.hint", "Select a {0}.", getItemTypeName()));
        }
    }

    private void setDescription(String description) {
        String text = description == null ? "" : description;
        if (text.regionMatches(true, 0, "<html>", 0, 6)) {
            descriptionPane.setText(text);
        } else {
            descriptionPane.setText("<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
        }
        descriptionPane.setCaretPosition(0);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[][grow, fill]"));
        panel.add(createContentPanel());
        JPanel mainPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(tree);
        layoutPanels(mainPanel, scrollPane);
        panel.add(mainPanel, "grow");
        panel.add(createBottomPanel());
        return panel;
    }

    /**
     * A panel with the tree and, if withHeader, the header text above it.
     */
    protected JPanel createTreePanel(boolean withHeader) {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", withHeader ? "[][grow, fill]" : "[grow, fill]"));
        if (withHeader) {
            panel.add(new JLabel(getHeaderText()));
        }
        panel.add(new JScrollPane(tree), "grow, push");
        return panel;
    }

    /**
     * A split pane for the parts shown next to the tree; created on first use.
     */
    protected JideSplitPane getDetailSplitPane() {
        if (detailSplitPane == null) {
            detailSplitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        }
        return detailSplitPane;
    }

    /**
     * The text area that shows the description of the selected node.
     */
    protected JComponent getDescriptionComponent() {
        return descriptionScrollPane;
    }

    /**
     * The row below the tree with the filter field.
     */
    protected JPanel createBottomPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow, fill]", "[]"));
        panel.add(new JLabel(SwingMessages.getMessage("filter.label", "Filter:")));
        panel.add(filterField);
        return panel;
    }

    /**
     * The row above the tree with the header text.
     */
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[]", "[]"));
        panel.add(headerLabel);
        return panel;
    }

    /**
     * Lays out the tree and, unless {@link #hasDefaultComponents()} is false, the description
     * below it, in one column.
     */
    protected void layoutPanels(JPanel panel, JScrollPane scrollPane) {
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow, fill]", "[grow, fill]"));
        if (isTreeVisible()) {
            panel.add(scrollPane, "grow, push");
        }
        if (hasDefaultComponents()) {
            JPanel descriptionPanel = new JPanel(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
            descriptionPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getDescriptionTitle()), panelBorder));
            descriptionPanel.add(descriptionScrollPane, "hmin 60");
            panel.add(descriptionPanel);
        }
    }

    protected NodeRenderer createCellRenderer() {
        return new NodeRenderer();
    }

    /**
     * Renders leaves with their display name and icon, and groups with their name. Subclasses
     * change the label in customizeStyledLabel or, after it was filled, in beforeGetComponent.
     */
    public static class NodeRenderer extends StyledTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            beforeGetComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            return this;
        }

        @Override
        protected void customizeStyledLabel(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.customizeStyledLabel(tree, value, selected, expanded, leaf, row, hasFocus);
            clearStyleRanges();
            if (value instanceof TreeLeaf<?> treeLeaf) {
                setText(treeLeaf.getDisplayName());
                Icon icon = treeLeaf.getIcon();
                if (icon != null) {
                    setIcon(icon);
                }
            } else if (value instanceof TreeGroup group) {
                setText(group.getName());
            }
        }

        /**
         * Called after the label was filled; subclasses change text, icon or font here.
         */
        protected void beforeGetComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        }
    }
}
