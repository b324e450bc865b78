/*
 * Shows a project's definition entries, folders and configuration items, as an editable Swing tree
 * with popup menus, key bindings, drag and drop, clipboard actions and quick search. The model,
 * the renderer, content editing and some naming rules are left to subclasses. The constructor
 * wires the parts in a fixed order, and actions come first because the tree, menus and listeners
 * use them. Adds, renames and deletes go through the tree model, record an undoable edit with the
 * frame's undo manager where one is built, and mark the frame modified. Configuration items are
 * renamed through a name-and-id dialog, while other nodes are renamed in place and checked by
 * validate.
 */
package com.install4j.definition.tree;

import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.EditSession;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.clipboard.CopyAction;
import com.welneria.internal.gui.clipboard.CutAction;
import com.welneria.internal.gui.clipboard.PasteAction;
import com.welneria.internal.gui.quicksearch.QuickSearchAction;
import com.welneria.internal.gui.quicksearch.QuickSearchHost;
import com.welneria.internal.gui.quicksearch.SearchableTree;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.CustomizableConfigItem;
import com.install4j.config.IdDisplayListener;
import com.install4j.launcher2.ConfigChangeEvent;
import com.install4j.launcher2.ConfigChangeListener;
import com.install4j.undo.ViewActivator;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.NameAndIdDialog;
import com.install4j.frontend.views.common.definition.actions.DeleteAction;
import com.install4j.frontend.views.common.definition.actions.EditAction;
import com.install4j.frontend.views.common.definition.actions.NewContentAction;
import com.install4j.frontend.views.common.definition.actions.NewFolderAction;
import com.install4j.frontend.views.common.definition.actions.RenameAction;
import com.install4j.frontend.views.common.definition.edits.AddNodeEdit;
import com.install4j.frontend.views.common.definition.edits.PasteNodesEdit;
import com.install4j.frontend.views.common.definition.edits.RemoveNodesEdit;
import com.install4j.frontend.views.common.definition.edits.RenameConfigEdit;
import com.install4j.frontend.views.common.definition.edits.RenameNodeEdit;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DropMode;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panel registers itself as the listener for tree selection, id display settings and, when a
 * subclass opts in, configuration changes, so those callbacks all arrive here.
 */
public abstract class DefinitionTreePanel extends JPanel implements EditSession.Validator, QuickSearchHost, ConfigChangeListener, NameAndIdDialog.NameAndIdValidator, IdDisplayListener, TreeSelectionListener {
    public static final String TREE_NAME = "definitionTree";

    private ProjectFrame frame;
    private ConfigTreeModel treeModel;
    private SearchableTree tree;
    private DefinitionTreeRenderer renderer;
    private DefinitionTreeEditor editor;
    private ScrollPane scrollPane;

    private EditAction editAction;
    private DeleteAction deleteAction;
    private NewContentAction newContentAction;
    private NewFolderAction newFolderAction;
    private RenameAction renameAction;
    private QuickSearchAction quickSearchAction;

    private JPopupMenu folderPopupMenu;
    private JPopupMenu contentPopupMenu;
    private DefinitionTransferHandler transferHandler;

    /**
     * These two fields are set only while a name-and-id dialog is open from renameCurrentNode or
     * newStandardNodeWithId. isNameUnique(String, Object) reads them to learn which sibling level
     * to compare against and which node to skip.
     */
    private DefaultMutableTreeNode renameEditNode;
    private DefaultMutableTreeNode renameParentNode;

    /**
     * Order matters: setupActions creates the transfer handler that setupControls,
     * setupEventHandlers and setupAccelerators all use. Subclass overrides such as
     * createTreeModel, createRenderer and supportsEdit run inside this constructor, before the
     * subclass's own field initializers have run.
     */
    public DefinitionTreePanel(ProjectFrame frame) {
        this.frame = frame;

        setupActions();
        setupControls();
        setupComponent();
        setupEventHandlers();
        setupAccelerators();
    }

    /**
     * Fired through the listener added in setupEventHandlers, so every node below the root is
     * redrawn with or without ids.
     */
    public void idDisplaySettingChanged() {
        updateAllNodes();
    }
    
    public abstract void newContent();

    protected abstract ConfigTreeModel createTreeModel();
    protected abstract DefinitionTreeRenderer createRenderer();

    protected abstract void editContentNode(BaseNode contentNode);
    protected abstract void showFolderProperties(FolderNode folderNode);
    protected abstract boolean supportsEdit();
    protected abstract boolean supportsFolderEdit();
    protected abstract boolean isContentRenameable();

    protected abstract NewContentAction createNewContentAction();

    protected abstract String getIdsObjectName(boolean creation);

    protected abstract String getDataFlavorName();

    public boolean isShowIds() {
        return ConfigDefaults.getInstance().isShowIds();
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    public ConfigTreeModel getTreeModel() {
        return treeModel;
    }

    public void startQuickSearchFromAction() {
        tree.startQuickSearchFromAction();
    }

    /**
     * Ids must be unique across the whole tree, not just one level, so every node is visited depth
     * first. Folders and other non-ConfigNode nodes are ignored. dontCompareWith is compared by
     * identity, so an item keeping its own id, say "app", still passes.
     */
    public boolean isIdUnique(String testId, Object dontCompareWith) {
        Enumeration enumeration = treeModel.getRootNode().depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (o instanceof ConfigNode) {
                ConfigNode configNode = (ConfigNode)o;
                CustomizableConfigItem config = configNode.getConfigItem();
                if (config != dontCompareWith && config.getCustomizedId().equals(testId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a node only for exactly one selected path; no selection or a multi-selection gives
     * null.
     */
    public DefinitionNode getSelectedNode() {
        TreePath[] selectionPaths = tree.getSelectionPaths();
        if (selectionPaths != null && selectionPaths.length == 1) {
            return (DefinitionNode)selectionPaths[0].getLastPathComponent();
        }
        return null;
    }

    /**
     * Both arguments are ignored. The level and the node to skip come from renameParentNode and
     * renameEditNode. When a new item is created, renameEditNode stays null, so every sibling
     * counts as a possible clash.
     */
    public boolean isNameUnique(String name, Object dontCompareWith) {
        return isNameUnique(name, renameParentNode, renameEditNode);
    }

    /**
     * Any in-place edit is ended before the model rereads the configuration, and action states are
     * then recomputed for whatever selection remains.
     */
    public void read() {
        tree.stopEditing();
        treeModel.readConfig();
        selectionChanged(tree.getSelectionPaths());
    }

    /**
     * Fires nodeChanged for every node, the root included, so labels redraw without any change to
     * the tree's structure.
     */
    public void update() {
        Enumeration enumeration = ((DefaultMutableTreeNode)treeModel.getRoot()).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            treeModel.nodeChanged(node);
        }
    }

    /**
     * Runs each check in turn: trim, empty name, the subclass rule, then sibling uniqueness. Every
     * failure shows a warning, restores the old name and returns false. For example, "  Lib " is
     * written back as "Lib" before any check runs.
     */
    public boolean validate(EditSession session, String newName, Object oldName) {
        if (!newName.equals(newName.trim())) {
            newName = newName.trim();
            session.setText(newName);
        }

        if (newName.trim().isEmpty()) {
            AppUi.showInfo(getFrame(), Messages2.message("definition.tree.name.empty.message",
                    "The name cannot be empty."), null, JOptionPane.WARNING_MESSAGE);
            session.restore(oldName);
            return false;
        }

        // The node being edited is taken from the tree's editing path, so this method only works
        // while an in-place edit is active.
        String invalidNameError = getInvalidNameError(newName, (DefaultMutableTreeNode) tree.getEditingPath().getLastPathComponent());
        if (invalidNameError != null) {
            AppUi.showInfo(getFrame(), invalidNameError, null, JOptionPane.WARNING_MESSAGE);
            session.restore(oldName);
            return false;
        }

        DefaultMutableTreeNode dtn = (DefaultMutableTreeNode) tree.getEditingPath().getLastPathComponent();
        if (!isNameUnique(newName, (DefaultMutableTreeNode) dtn.getParent(), dtn)) {
            AppUi.showInfo(getFrame(), Messages2.message(
                    "definition.tree.name.exists.message", "An entry with that name already exists on that level."),
                    null, JOptionPane.WARNING_MESSAGE);
            session.restore(oldName);
            return false;
        } else {
            // An unchanged name records no undo edit and leaves the frame unmodified.
            if (!newName.equals(oldName)) {
                DefinitionNode node = (DefinitionNode) tree.getEditingPath().getLastPathComponent();
                String undoText = node instanceof FolderNode ? getUndoRenameFolderText(node) : getUndoRenameText(node);
                ViewActivator viewActivator = createViewActivator();
                // Outside a ViewSelectorItem no activator exists, so the rename is not recorded
                // for undo, but the frame is still marked modified.
                if (viewActivator != null) {
                    frame.getUndoManager().addEdit(new RenameNodeEdit(node, (String)oldName, newName, this, undoText, viewActivator, frame));
                }
                modified();
            }
            return true;
        }
    }

    /**
     * Returning null accepts the name; a non-null message is shown to the user and rejects it.
     */
    protected String getInvalidNameError(String name, DefaultMutableTreeNode dtn) {
        return null;
    }

    /**
     * Compares only the direct children of parent, matching folder names and item display names
     * with case-sensitive equals, and skips editNode by identity. Example: if the level holds
     * folder "Lib" and item "Main", renaming another node to "Main" fails, but renaming "Main" to
     * itself passes.
     */
    private boolean isNameUnique(String name, DefaultMutableTreeNode parent, DefaultMutableTreeNode editNode) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (child != editNode) {
                if (child instanceof FolderNode) {
                    FolderNode fn = (FolderNode) child;
                    if (fn.getName().equals(name)) {
                        return false;
                    }
                } else if (child instanceof ConfigNode) {
                    ConfigNode cn = (ConfigNode) child;
                    CustomizableConfigItem item = cn.getConfigItem();
                    if (item.getDisplayName(false).equals(name)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Sets every action to the same state whatever the selection is. The next selectionChanged
     * recomputes rename, edit, delete, cut and copy from the selection.
     */
    public void enableActions(boolean b) {
        transferHandler.setActionsEnabled(b);
        editAction.setEnabled(b);
        deleteAction.setEnabled(b);
        newContentAction.setEnabled(b);
        newFolderAction.setEnabled(b);
        renameAction.setEnabled(b);
        quickSearchAction.setEnabled(b);
    }

    public void valueChanged(TreeSelectionEvent e) {
        selectionChanged(tree.getSelectionPaths());
    }

    /**
     * Rename and edit need exactly one selected path. Delete needs every selected path to be
     * deletable, and cut and copy also need every node to be copyable. Example: with two items
     * selected, rename and edit turn off while delete, cut and copy can stay on. The
     * single-selection test short-circuits before selectionPaths[0] is read.
     */
    public void selectionChanged(TreePath[] selectionPaths) {
        boolean somethingSelected = selectionPaths != null && selectionPaths.length > 0;
        boolean singleSelection = selectionPaths != null && selectionPaths.length == 1;
        renameAction.setEnabled(somethingSelected && singleSelection && canBeRenamed(selectionPaths[0]));
        editAction.setEnabled(somethingSelected && singleSelection && canBeEdited(selectionPaths[0]));
        boolean canBeDeleted = somethingSelected && canBeDeleted(selectionPaths);
        deleteAction.setEnabled(canBeDeleted);
        boolean canBeCutOrCopied = canBeDeleted && canBeCopied(selectionPaths);
        getCutAction().setEnabled(canBeCutOrCopied);
        getCopyAction().setEnabled(canBeCutOrCopied);
        transferHandler.updateActions();
    }

    /**
     * Stops at the first path that fails. An empty array passes.
     */
    protected boolean checkPaths(TreePath[] selectionPaths, PathChecker checker) {
        for (TreePath selectionPath : selectionPaths) {
            if (!checker.check(selectionPath))
                return false;
        }
        return true;
    }

    /**
     * Rename stays disabled while another window is active. Folders are always renameable, and
     * content nodes only when the subclass allows it.
     */
    protected boolean canBeRenamed(TreePath path) {
        return getParentWindow().isActive() && (isContentRenameable() || path.getLastPathComponent() instanceof FolderNode);
    }

    /**
     * These default hooks allow everything; subclasses narrow them per node.
     */
    protected boolean canBeDeleted(TreePath path) {
        return true;
    }

    protected boolean canBeEdited(TreePath path) {
        return supportsEdit();
    }

    protected boolean canBeDragged(TreePath path) {
        return true;
    }

    protected boolean canBeDropped(DefinitionNode node, DefinitionNode parent, int index) {
        return true;
    }

    public boolean isInDrag() {
        return transferHandler.isDragging();
    }

    public CopyAction getCopyAction() {
        return transferHandler.getCopyAction();
    }

    public CutAction getCutAction() {
        return transferHandler.getCutAction();
    }

    public PasteAction getPasteAction() {
        return transferHandler.getPasteAction();
    }

    public EditAction getEditAction() {
        return editAction;
    }

    public RenameAction getRenameAction() {
        return renameAction;
    }

    public DeleteAction getDeleteAction() {
        return deleteAction;
    }

    public NewContentAction getNewContentAction() {
        return newContentAction;
    }

    public NewFolderAction getNewFolderAction() {
        return newFolderAction;
    }

    public QuickSearchAction getQuickSearchAction() {
        return quickSearchAction;
    }

    /**
     * Only a full replacement of the configuration triggers a reread; other change events are
     * ignored.
     */
    public void configChanged(ConfigChangeEvent event) {
        if (!event.isConfigReplaced()) return;
        read();
    }

    /**
     * Any in-place edit is ended before the model synchronizes.
     */
    public void synchronizeConfig() {
        tree.stopEditing();
        treeModel.synchronizeConfig();
    }

    public void modified() {
        frame.setModified(true);
    }

    public SearchableTree getTree() {
        return tree;
    }

    /**
     * Asks once for the whole selection. The prompt's choice pattern gives "entry" for one path
     * and "entries" for more.
     */
    public void deleteSelectedNodes() {
        TreePath[] selectionPaths = tree.getSelectionPaths();
        if (selectionPaths == null || selectionPaths.length == 0 || !canBeDeleted(selectionPaths))
            return;

        ConfirmChoice choice = AppUi.showChoice(this, Messages2.messageRef("common.confirm.delete.title"),
                Messages2.message("definition.tree.delete.entry.message",
                        "Really delete the selected {0,choice,1#entry|1<entries}?", selectionPaths.length),
                ConfirmChoice.YES, ConfirmChoice.NO, JOptionPane.QUESTION_MESSAGE);
        if (choice.isYes()) {
            // Only the first selected node's parent and index are captured, before anything is
            // removed, and handed to the undo edit.
            DefinitionNode firstNode = (DefinitionNode)selectionPaths[0].getLastPathComponent();
            DefinitionNode parent = (DefinitionNode) firstNode.getParent();
            int index = parent.getIndex(firstNode);
            List<DefinitionNode> removedNodes = new ArrayList<DefinitionNode>();
            for (TreePath selectionPath : selectionPaths) {
                removedNodes.add((DefinitionNode) selectionPath.getLastPathComponent());
            }

            // Must run before deletion, because a detached node has no parent and so reports no
            // siblings.
            TreeNode previousSelectedNode = getPreviousSelectedNode(removedNodes);

            for (DefinitionNode node : removedNodes) {
                treeModel.deleteNode(node);
            }
            nodesRemoved(removedNodes, parent, index);

            selectNode(previousSelectedNode);
            modified();
        }
    }

    public void selectNode(TreeNode nodeToSelect) {
        tree.setSelectionPath(new TreePath(((DefinitionNode)nodeToSelect).getPath()));
    }

    public TreeNode getPreviousSelectedNode(DefinitionNode removed) {
        return getPreviousSelectedNode(Collections.singletonList(removed));
    }
    
    /**
     * Prefers the next sibling of the last removed node, then the previous sibling of the first,
     * then the first node's parent. Example: with children A, B, C, D, removing B and C selects D,
     * removing C and D selects B, and removing an only child selects its parent.
     */
    public TreeNode getPreviousSelectedNode(List<DefinitionNode> removed) {
        TreeNode nodeToSelect = removed.getLast().getNextSibling();
        if (nodeToSelect == null) {
            nodeToSelect = removed.getFirst().getPreviousSibling();
            if (nodeToSelect == null) {
                nodeToSelect = removed.getFirst().getParent();
            }
        }
        return nodeToSelect;
    }

    private boolean canBeDeleted(TreePath[] selectionPaths) {
        return checkPaths(selectionPaths, new PathChecker() {
            public boolean check(TreePath path) {
                return canBeDeleted(path);
            }
        });
    }

    private boolean canBeCopied(TreePath[] selectionPaths) {
        return checkPaths(selectionPaths, new PathChecker() {
            public boolean check(TreePath path) {
                DefinitionNode node = (DefinitionNode) path.getLastPathComponent();
                return canBeCopied(node);
            }
        });
    }

    /**
     * Subclasses may override to record removal differently; by default the edit from
     * createNodesRemovedEdit goes to the frame's undo manager.
     */
    protected void nodesRemoved(final List<DefinitionNode> removedNodes, final DefinitionNode parent, int index) {
        frame.getUndoManager().addEdit(createNodesRemovedEdit(removedNodes, parent, index));
    }

    @NotNull
    public RemoveNodesEdit createNodesRemovedEdit(List<DefinitionNode> removedNodes, final DefinitionNode parent, int index) {
        // The undo text is pluralized by the number of removed nodes.
        return new RemoveNodesEdit(removedNodes, parent, index, this, getUndoRemovedText(removedNodes.size()), createViewActivator(), frame);
    }

    /**
     * Configuration items are renamed through the name-and-id dialog, which edits the item
     * directly. All other nodes go to the in-place editor.
     */
    public void renameCurrentNode() {
        TreePath path = tree.getSelectionPath();
        if (path == null || !canBeRenamed(path))
            return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (node instanceof ConfigNode) {
            ConfigNode configNode = (ConfigNode)node;
            CustomizableConfigItem config = configNode.getConfigItem();
            // Set before the dialog so the uniqueness check compares against this node's siblings
            // and skips the node itself. The finally block clears them even if the dialog throws.
            renameEditNode = node;
            renameParentNode = (DefaultMutableTreeNode) node.getParent();
            try {
                String oldName = config.getDisplayName(false);
                String oldId = config.getCustomizedId();
                // The dialog has already changed the item when it returns true, so the node's
                // label, the model and an undo edit holding the old and new name and id are
                // updated to match.
                if (renameConfigWithId(config, false)) {
                    String newName = config.getDisplayName(false);
                    String newId = config.getCustomizedId();
                    node.setUserObject(newName);
                    treeModel.nodeChanged(node);
                    DefinitionNode configItemNode = (DefinitionNode) node;
                    frame.getUndoManager().addEdit(
                            new RenameConfigEdit(configItemNode, config, oldName, newName, oldId, newId, this, getUndoRenameText(configItemNode), createViewActivator(), frame));
                    modified();
                }
            } finally {
                renameEditNode = null;
                renameParentNode = null;
            }
        } else {
            renameStandardNode(path);
        }
    }

    /**
     * A folder opens its properties when the subclass supports folder editing. Otherwise it is
     * renamed, but only when the edit came from the button, so a double click on such a folder
     * does nothing. Content nodes go to editContentNode, and other node types are ignored.
     */
    public void editCurrentNode(EditTrigger editTrigger) {
        if (!supportsEdit())
            return;

        TreePath path = tree.getSelectionPath();
        if (path == null || !canBeEdited(path))
            return;

        if (path.getLastPathComponent() instanceof FolderNode) {
            FolderNode folderNode = (FolderNode)path.getLastPathComponent();
            if (supportsFolderEdit()) {
                showFolderProperties(folderNode);
                // The node is refreshed because the properties dialog may have changed what it
                // shows.
                treeModel.nodeChanged(folderNode);
            } else if (editTrigger == EditTrigger.BUTTON) {
                renameCurrentNode();
            }
        } else if (path.getLastPathComponent() instanceof BaseNode) {
            BaseNode contentNode = (BaseNode)path.getLastPathComponent();
            editContentNode(contentNode);
        }
    }

    /**
     * The model receives a null item for a new folder, which then opens in the in-place editor.
     */
    public void newFolder() {
        newStandardNode(null, null);
    }

    /**
     * The sibling level for the uniqueness check is worked out before the dialog opens, from the
     * selection when no parent is given. The node is created only if the dialog is confirmed, and
     * without a follow-up in-place rename.
     */
    protected void newStandardNodeWithId(CustomizableConfigItem item, FolderNode parent) {
        if (parent == null) {
            renameParentNode = getInsertionParentNode(item, null);
        } else {
            renameParentNode = parent;
        }
        try {
            if (renameConfigWithId(item, true)) {
                newStandardNode(item, parent, false);
            }
        } finally {
            renameParentNode = null;
        }
    }

    /**
     * The first argument picks the prompt wording: 1, for a new item, adds "new " before the
     * object name, and 2 leaves it out.
     */
    private boolean renameConfigWithId(CustomizableConfigItem item, boolean addedNodes) {
        return NameAndIdDialog.show(getParentWindow(),
                Messages2.message("definition.tree.rename.entry.message",
                        "Please enter a name for the {0,choice,1#new |1<}{1,comment:object name}:", addedNodes ? 1 : 2,
                        getIdsObjectName(false)),
                item, this, false, getFrame(), isShowI18nInRename());
    }

    protected boolean isShowI18nInRename() {
        return false;
    }

    /**
     * Returns the nearest enclosing Window, or null when the panel is not inside one.
     */
    protected Window getParentWindow() {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    protected void newStandardNode(Object item, FolderNode parent) {
        newStandardNode(item, parent, true);
    }

    /**
     * Stops quietly when no insertion parent is found. The new path is made visible, selected and,
     * for folders with children, expanded. The in-place rename is deferred with invokeLater so it
     * starts after the current event, including that selection and expansion, has been handled.
     */
    protected void newStandardNode(Object item, FolderNode parent, boolean setupRename) {
        FolderNode insertionParentNode = getInsertionParentNode(item, parent);
        if (insertionParentNode == null) {
            return;
        }

        TreePath path = treeModel.newStandardNode(insertionParentNode, item);
        prepareAddedNodePath(path);
        if (setupRename) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    renameStandardNode(path);
                }
            });
        }
        nodeAdded((DefinitionNode) path.getLastPathComponent());
        modified();
    }

    public void prepareAddedNodePath(TreePath path) {
        prepareSelectedNodePath(path);
        // A DefaultMutableTreeNode counts as a leaf when it has no children, so only nodes that
        // already have children are expanded.
        if (!((DefinitionNode)path.getLastPathComponent()).isLeaf()) {
            tree.expandPath(path);
        }
    }

    public void prepareSelectedNodePath(TreePath path) {
        tree.makeVisible(path);
        tree.setSelectionPath(path);
    }

    public void prepareSelectedNode(DefinitionNode node) {
        prepareSelectedNodePath(new TreePath(node.getPath()));
    }

    /**
     * Chooses folder or node wording for the undo text; without a view activator nothing is
     * recorded.
     */
    protected void nodeAdded(DefinitionNode node) {
        ViewActivator viewActivator = createViewActivator();
        if (viewActivator != null) {
            frame.getUndoManager().addEdit(new AddNodeEdit(node, this, node instanceof FolderNode ? getUndoAddedFolderText((FolderNode)node) : getUndoAddedText(node), viewActivator, frame));
        }
    }

    /**
     * Null whenever the panel is not placed inside a ViewSelectorItem.
     */
    @Nullable
    public ViewActivator createViewActivator() {
        ViewSelectorItem viewSelectorItem = (ViewSelectorItem) SwingUtilities.getAncestorOfClass(ViewSelectorItem.class, this);
        return viewSelectorItem != null ? ViewActivator.forViewSelectorItem(viewSelectorItem, frame) : null;
    }

    /**
     * An explicit parent wins. Otherwise the selected path is walked from its last node upward to
     * the nearest FolderNode, and with no selection the default node is used. Example: selecting
     * Root > Lib > item gives Lib. A selected path without any FolderNode hands null to the hook,
     * and newStandardNode then does nothing.
     */
    protected FolderNode getInsertionParentNode(Object item, FolderNode givenParent) {
        TreePath path = tree.getSelectionPath();
        FolderNode parent = null;
        if (givenParent == null) {
            if (path != null) {
                Object[] nodes = path.getPath();
                for (int i = nodes.length - 1; i >= 0; i--) {
                    if (nodes[i] instanceof FolderNode) {
                        parent = (FolderNode)nodes[i];
                        return replaceParentNodeForNewStandardNode(parent, item);
                    }
                }
                return replaceParentNodeForNewStandardNode(parent, item);
            } else {
                parent = getDefaultNode();
            }
        } else {
            parent = givenParent;
        }
        return replaceParentNodeForNewStandardNode(parent, item);
    }

    /**
     * Subclasses may redirect the insertion or return null to cancel it.
     */
    protected FolderNode replaceParentNodeForNewStandardNode(FolderNode folderNode, Object item) {
        return folderNode;
    }

    protected void prepareEditorTextField(JTextField textField, Object item) {
    }

    /**
     * Requires the model's root to be a FolderNode.
     */
    protected FolderNode getDefaultNode() {
        return (FolderNode) treeModel.getRoot();
    }

    /**
     * The cast holds because setupControls installs a DefinitionTreeEditor. The whole text is
     * selected so that typing replaces the old name.
     */
    private void renameStandardNode(final TreePath path) {
        tree.startEditingAtPath(path);
        JTextField textField = ((DefinitionTreeEditor)tree.getCellEditor()).getTextField();
        textField.setSelectionStart(0);
        textField.setSelectionEnd(textField.getText().length());
    }

    /**
     * createNewContentAction is the subclass hook; the other actions take this panel directly.
     */
    protected void setupActions() {
        transferHandler = new DefinitionTransferHandler(this);
        editAction = new EditAction(this);
        deleteAction = new DeleteAction(this);
        newContentAction = createNewContentAction();
        newFolderAction = new NewFolderAction(this);
        renameAction =  new RenameAction(this);
        quickSearchAction = new QuickSearchAction(this);
    }

    /**
     * INSERT drop mode lets drops land between rows. With invokesStopCellEditing set, an edit
     * interrupted by a selection change or collapse is committed rather than discarded. The root
     * is hidden, but handles are shown so top-level nodes can still be expanded.
     */
    protected void setupControls() {
        treeModel = createTreeModel();
        tree = new DefinitionTree(treeModel);
        tree.setName(TREE_NAME);
        tree.setTransferHandler(transferHandler.getHandler());
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.INSERT);
        tree.setSelectionModel(new DefinitionSelectionModel(tree));
        tree.setInvokesStopCellEditing(true);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setRowHeight(BorderUtil.scale(18));

        renderer = createRenderer();
        // The editor gets its own renderer from a second createRenderer call, separate from the
        // one used for display.
        editor = new DefinitionTreeEditor(this, createRenderer(), createTreeTextEditor());

        tree.setCellRenderer(renderer);
        tree.setCellEditor(editor);
        tree.setEditable(true);

        scrollPane = new ScrollPane(tree);

        // Folder menu order: new-content actions, new folder, a separator, edit if supported,
        // rename and delete, and then whatever the transfer handler attaches.
        folderPopupMenu = new ActionPopupMenu();
        addNewContentActionsToContextMenu(folderPopupMenu);
        folderPopupMenu.add(newFolderAction);
        folderPopupMenu.addSeparator();
        if (supportsEdit()) {
            folderPopupMenu.add(editAction);
        }
        folderPopupMenu.add(renameAction);
        folderPopupMenu.add(deleteAction);
        transferHandler.attachPopupMenu(folderPopupMenu);

        // The content menu omits the new-node actions, and it shows rename only when content is
        // renameable.
        contentPopupMenu = new ActionPopupMenu();
        if (supportsEdit())
            contentPopupMenu.add(editAction);
        if (isContentRenameable())
            contentPopupMenu.add(renameAction);
        contentPopupMenu.add(deleteAction);
        transferHandler.attachPopupMenu(contentPopupMenu);
    }

    /**
     * JPanel's constructor calls updateUI before this class's fields are set, so the editor can
     * still be null here.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (editor != null) {
            editor.refreshUI();
        }
    }

    protected void addNewContentActionsToContextMenu(JPopupMenu popupMenu) {
        popupMenu.add(newContentAction);
    }

    protected DefinitionTreeEditor.EditorSettings createTreeTextEditor() {
        return new DefinitionTreeEditor.EditorSettings(this, true, isShowI18nInRename());
    }

    protected void setupComponent() {
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Popup triggers are checked on both press and release because platforms differ on which mouse
     * event is the trigger. Double click editing is turned off in the test environment. The final
     * updateActions sets the initial transfer action state.
     */
    protected void setupEventHandlers() {
        if (isAddConfigListener()) {
            getFrame().addListener(this);
        }
        ConfigDefaults.getInstance().addIdDisplayListener(this);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            public void mouseClicked(MouseEvent e) {
                if (BorderUtil.isDoubleClick(e) && !Install4JApplication.isTestEnvironment()) {
                    editCurrentNode(EditTrigger.MOUSE);
                }
            }
        });
        tree.addTreeSelectionListener(this);
        transferHandler.updateActions();
    }

    /**
     * By default the panel does not listen to frame configuration changes, so configChanged is
     * reached only for subclasses that return true.
     */
    protected boolean isAddConfigListener() {
        return false;
    }

    protected void setupAccelerators() {
        transferHandler.installOn(tree);
        KeyStrokeText.bind(0, tree, editAction);
        KeyStrokeText.bind(0, tree, renameAction);
        KeyStrokeText.bind(0, tree, deleteAction);
        KeyStrokeText.bind(0, tree, newContentAction);
        KeyStrokeText.bind(0, tree, newFolderAction);
        KeyStrokeText.bind(0, tree, quickSearchAction);
    }

    /**
     * Over a row, the popup only opens when the pointer lies inside the row's bounds. Right-clicking
     * an unselected row replaces the selection, while clicking inside an existing multi-selection
     * keeps it. An empty tree offers the new actions of the folder popup.
     */
    private void popup(MouseEvent e) {
        Point p = e.getPoint();
        TreePath treePath = tree.getPathForLocation(p.x, p.y);
        if (treePath != null) {
            Rectangle row = tree.getPathBounds(treePath);
            if (row != null && row.contains(p)) {
                if (!tree.isPathSelected(treePath)) {
                    tree.setSelectionPath(treePath);
                }
                popup(p, treePath);
            }
        } else if (tree.getRowCount() == 0) {
            folderPopupMenu.show(tree, p.x, p.y);
        }
    }

    /**
     * Folders get the folder menu and every other node the content menu; subclasses may override
     * this choice.
     */
    protected void popup(Point p, TreePath path) {
        if (path.getLastPathComponent() instanceof FolderNode) {
            folderPopupMenu.show(tree, p.x, p.y);
        } else {
            contentPopupMenu.show(tree, p.x, p.y);
        }
    }

    /**
     * Unlike update, the root itself is not notified; children are refreshed before their own
     * subtrees.
     */
    public void updateAllNodes() {
        updateNodes((DefaultMutableTreeNode) getTreeModel().getRoot());
    }

    private void updateNodes(DefaultMutableTreeNode rootNode) {
        if (rootNode.isLeaf()) {
            return;
        }
        Enumeration enumeration = rootNode.children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)enumeration.nextElement();
            getTreeModel().nodeChanged(child);
            updateNodes(child);
        }
    }

    /**
     * The tree's UI is refreshed after the model is cleared, and any failure from that refresh is
     * swallowed so clearing still completes.
     */
    public void clear() {
        treeModel.clear();
        try {
            tree.updateUI();
        } catch (Throwable ignore) {
            // do nothing
        }
    }

    /**
     * Looks up the node in the current model that is equivalent to the given one and returns the
     * first match in depth-first order. If none matches, the given node is returned unchanged.
     */
    public DefinitionNode refreshNode(DefinitionNode node) {
        Enumeration enumeration = getTreeModel().getRootNode().depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefinitionNode foundNode = (DefinitionNode) enumeration.nextElement();
            if (node.isEquivalentForRefresh(foundNode)) {
                return foundNode;
            }
        }
        return node;
    }

    /**
     * Keeps the list order; nodes with no match stay as given.
     */
    public List<DefinitionNode> refreshNodes(List<DefinitionNode> nodes) {
        return nodes.stream().map(this::refreshNode).collect(Collectors.toList());
    }

    public boolean canBeCopied(DefinitionNode node) {
        return true;
    }

    @NotNull
    public PasteNodesEdit createNodesPastedEdit(List<DefinitionNode> addedNodes, final DefinitionNode parent, int index) {
        // The undo text is pluralized by the number of pasted nodes.
        return new PasteNodesEdit(addedNodes, parent, index, this, getUndoPastedText(addedNodes.size()), createViewActivator(), frame);
    }

    protected String getUndoAddedFolderText(FolderNode folderNode) {
        return Messages2.message("definition.tree.undo.added.folder.message", "Added folder");
    }

    protected String getUndoAddedText(DefinitionNode configItemNode) {
        return Messages2.message("definition.tree.undo.added.node.message", "Added node");
    }

    protected String getUndoRenameFolderText(DefinitionNode configItemNode) {
        return Messages2.message("definition.tree.undo.renamed.folder.message", "Renamed folder");
    }

    protected String getUndoRenameText(DefinitionNode configItemNode) {
        return Messages2.message("definition.tree.undo.edited.node.message", "Edited node");
    }

    /**
     * The choice pattern gives "Removed node" for 1 and "Removed 3 nodes" for 3; the paste and
     * drag texts below follow the same rule.
     */
    protected String getUndoRemovedText(int nodeCount) {
        return Messages2.message("definition.tree.undo.removed.message",
                "Removed {0,choice,1#node|1<{0} nodes}", nodeCount);
    }

    protected String getUndoPastedText(int nodeCount) {
        return Messages2.message("definition.tree.undo.pasted.message",
                "Pasted {0,choice,1#node|1<{0} nodes}", nodeCount);
    }

    protected String getUndoDraggedText(int count) {
        return Messages2.message("definition.tree.undo.dragged.message",
                "Dragged {0,choice,1#node|1<{0} nodes}", count);
    }

    public void stopEditing() {
        tree.stopEditing();
    }

    /**
     * A single-path predicate that checkPaths applies to each selected path.
     */
    public interface PathChecker {
        boolean check(TreePath path);
    }
}
