package com.welneria.internal.gui.tree;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.widgets.TreeComponent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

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
    private JLabel headerLabel;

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
        return "Description";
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
        updateLabel(getSelectedLeaf());
        getOkButton().setEnabled(getSelectedLeaf() != null);
    }

    /**
     * Called when the selected leaf changes; null when no leaf is selected.
     */
    protected void updateLabel(@Nullable TreeLeaf<T> node) {
        if (node != null) {
            setDescription(model.getDescription(node));
        } else if (!(tree.getSelectedNode() instanceof TreeGroup)) {
            setDescription("Select " + getItemTypeName());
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
            JScrollPane descriptionScrollPane = new JScrollPane(descriptionPane);
            descriptionScrollPane.setBorder(null);
            descriptionPanel.add(descriptionScrollPane, "hmin 60");
            panel.add(descriptionPanel);
        }
    }

    protected NodeRenderer createCellRenderer() {
        return new NodeRenderer();
    }

    /**
     * Renders leaves with their display name and icon, and groups with their name.
     */
    public static class NodeRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof TreeLeaf<?> treeLeaf) {
                setText(treeLeaf.getDisplayName());
                Icon icon = treeLeaf.getIcon();
                if (icon != null) {
                    setIcon(icon);
                }
            } else if (value instanceof TreeGroup group) {
                setText(group.getName());
                setIcon(expanded ? getOpenIcon() : getClosedIcon());
            }
            beforeGetComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            return this;
        }

        /**
         * Called after the label was filled; subclasses change text or icon here.
         */
        protected void beforeGetComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        }
    }
}
