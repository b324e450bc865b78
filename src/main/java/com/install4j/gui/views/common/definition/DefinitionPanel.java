package com.install4j.gui.views.common.definition;

import com.welneria.internal.gui.nav.NavigableView;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.build.ProjectFrame;
import com.install4j.definition.tree.DefinitionNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.Nullable;

/**
 * A definition tree on the left and, on the right, the page for the selected node: subclasses add
 * one card per node type to the detail panel and switch to it in {@link #showNode(DefinitionNode)}.
 * Without a selection a message is shown.
 */
public abstract class DefinitionPanel extends JPanel {
    private static final String NO_SELECTION_CARD = "noSelection";

    private final ProjectFrame frame;
    private final ViewSelectorItem viewSelectorItem;
    private final NavigableView view;
    private DefinitionTree tree;
    private JPanel detailPanel;
    private DefinitionPage<?, ?> activePage;
    private Object activeObject;

    protected DefinitionPanel(ProjectFrame frame, ViewSelectorItem viewSelectorItem, NavigableView view) {
        super(new BorderLayout());
        this.frame = frame;
        this.viewSelectorItem = viewSelectorItem;
        this.view = view;
    }

    /**
     * Creates the tree and the detail panel; subclasses call it at the end of their constructor.
     */
    protected void initialize() {
        tree = createTree();
        initDetailPanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, detailPanel);
        splitPane.setResizeWeight(0.3);
        splitPane.setBorder(null);
        add(splitPane, BorderLayout.CENTER);
        showNoSelection();
    }

    protected abstract DefinitionTree createTree();

    protected abstract String getNoSelectionMessage();

    /**
     * Shows the page for the node; null stands for no selection.
     */
    public abstract void showNode(@Nullable DefinitionNode node);

    /**
     * Shows the page for a configuration element, for example when an undone edit is shown again.
     */
    public abstract void showObject(Object o);

    /**
     * Creates the detail panel with the card for no selection. Subclasses add their cards after
     * calling this.
     */
    protected void initDetailPanel() {
        detailPanel = new JPanel(new CardLayout());
        detailPanel.add(new JLabel(getNoSelectionMessage(), SwingConstants.CENTER), NO_SELECTION_CARD);
    }

    public JPanel getDetailPanel() {
        return detailPanel;
    }

    public DefinitionTree getTree() {
        return tree;
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public ViewSelectorItem getViewSelectorItem() {
        return viewSelectorItem;
    }

    public NavigableView getView() {
        return view;
    }

    protected void showCard(String name) {
        ((CardLayout) detailPanel.getLayout()).show(detailPanel, name);
    }

    protected void showNoSelection() {
        applyPageChanges();
        activePage = null;
        activeObject = null;
        showCard(NO_SELECTION_CARD);
    }

    /**
     * Makes the page the one that edits the object. The page shown before keeps its changes.
     */
    protected void activatePage(Object editedObject, DefinitionPage<?, ?> page) {
        if (page != activePage || editedObject != activeObject) {
            applyPageChanges();
        }
        activePage = page;
        activeObject = editedObject;
        frame.setUndoContext(viewSelectorItem);
    }

    private void applyPageChanges() {
        if (activePage != null) {
            activePage.applyChanges();
        }
    }

    /**
     * Reads the tree from the configuration and shows the selected node.
     */
    public void setActive(boolean firstLoad) {
        tree.read();
        showNode(tree.getSelectedNode());
    }

    /**
     * Repaints the nodes and shows the selected node again.
     */
    public void refresh() {
        tree.update();
        showNode(tree.getSelectedNode());
    }

    /**
     * Writes the open page and the tree into the configuration.
     */
    public void commit() {
        applyPageChanges();
        tree.synchronizeConfig();
    }
}
