package com.install4j.build.gui.editors.tree;

import com.welneria.internal.gui.content.ContentHost;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.ProjectFrame;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.editor.variables.TextVariableChooserButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * A definition tree on the left and, on the right, the editor of the selected node. The right side
 * is a card panel: a message while nothing editable is selected, and the cards that subclasses add
 * in {@link #createContent()}.
 */
public abstract class DefinitionEditor extends JPanel implements Modifiable {
    private static final String NO_SELECTION = "noSelection";

    private final ProjectFrame frame;
    @Nullable
    private final ContentHost contentHost;
    @Nullable
    private final Modifiable modifiable;
    private final ChooserDialogs chooserDialogs;
    private DefinitionTreeBase definitionTree;
    private JPanel contentPanel;
    private CardLayout cardLayout;
    private JLabel noSelectionLabel;
    private Object editedObject;

    protected DefinitionEditor(ProjectFrame frame, @Nullable ContentHost contentHost, @Nullable Modifiable modifiable) {
        this.frame = frame;
        this.contentHost = contentHost;
        this.modifiable = modifiable;
        chooserDialogs = new ChooserDialogs(frame);
    }

    protected abstract DefinitionTreeBase createDefinitionTree();

    public abstract void editVariable(Object variable);

    @Nls
    protected abstract String getNoSelectionMessage();

    /**
     * Builds the tree and the content. Subclasses call it at the end of their constructor.
     */
    protected void initialize() {
        definitionTree = createDefinitionTree();
        createContent();
        setLayout(new BorderLayout());
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, definitionTree, contentPanel);
        splitPane.setResizeWeight(0.3);
        add(splitPane, BorderLayout.CENTER);
        definitionTree.read();
        refresh();
    }

    protected void createContent() {
        cardLayout = new CardLayout();
        contentPanel = new JPanel(cardLayout);
        noSelectionLabel = new JLabel("", SwingConstants.CENTER);
        contentPanel.add(noSelectionLabel, NO_SELECTION);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void showCard(String name) {
        cardLayout.show(contentPanel, name);
    }

    /**
     * Makes the tabs show the given object from now on; the state of the object shown before is
     * saved first.
     */
    protected void attachPanel(Object config, ConfigEditorTabs<?, ?> tabs) {
        if (tabs.getConfig() != null && tabs.getConfig() != config) {
            tabs.saveState();
        }
        editedObject = config;
    }

    @Nullable
    public Object getEditedObject() {
        return editedObject;
    }

    /**
     * Shows the editor of the node selected in the tree.
     */
    public void refresh() {
        editNode(definitionTree.getSelectedNode());
    }

    public void onNodeSelected(@Nullable DefinitionNode node) {
        editNode(node);
    }

    /**
     * Shows the editor for the node. Nodes without an editor, folders for example, and a missing
     * selection show the no-selection message.
     */
    public void editNode(@Nullable DefinitionNode node) {
        editedObject = null;
        noSelectionLabel.setText(getNoSelectionMessage());
        showCard(NO_SELECTION);
    }

    /**
     * Reads the tree again from the configuration.
     */
    public void reloadVariables() {
        definitionTree.read();
        refresh();
    }

    public void reload(boolean initial) {
        reloadVariables();
    }

    /**
     * Writes pending edits and the tree back into the configuration.
     */
    public void commit() {
        stopEditing();
        definitionTree.synchronizeConfig();
    }

    public void applyChanges() {
        commit();
    }

    /**
     * Ending an editing session (false) commits the edits that are still open.
     */
    public void setEditable(boolean editing) {
        if (!editing) {
            stopEditing();
        }
    }

    public void stopEditing() {
        definitionTree.stopEditing();
    }

    public void activate() {
        refresh();
        definitionTree.getTree().requestFocusInWindow();
    }

    public void refreshTree() {
        definitionTree.update();
    }

    /**
     * The tree of the editor.
     */
    public DefinitionTreeBase getSelectedNode() {
        return definitionTree;
    }

    public DefinitionTreeBase getEditorComponent() {
        return definitionTree;
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    @Nullable
    public ContentHost getContentHost() {
        return contentHost;
    }

    public ChooserDialogs getChooserDialogs() {
        return chooserDialogs;
    }

    @Override
    public void modified() {
        if (modifiable != null) {
            modifiable.modified();
        }
    }

    /**
     * Builds the value fields of the editor's tabs.
     */
    public static class ChooserDialogs {
        private final ProjectFrame frame;

        public ChooserDialogs(ProjectFrame frame) {
            this.frame = frame;
        }

        /**
         * The field together with a button that inserts variables.
         */
        public JPanel createChooserField(JTextField field) {
            return TextVariableChooserButton.createButton(field, frame);
        }
    }
}
