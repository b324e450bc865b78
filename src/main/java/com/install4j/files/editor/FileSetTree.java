/*
 * Swing tree panel for editing the distribution tree of file sets, installation roots, folders and
 * file entries, built by overriding the hooks of DefinitionTreePanel. It supplies the model and
 * renderer, limits rename, edit, delete, drag and drop by node type, and opens dialogs and
 * choosers that are created lazily on first use. Changes to folder permissions go through the
 * frame's undo manager, and undo labels are chosen per node type. A lastModified timestamp is
 * refreshed by both read() and modified(). enableActions and setupAccelerators dereference the
 * action fields that setupActions creates, so setupActions must have run before either of them.
 */
package com.install4j.files.editor;

import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.OptionDialogs;
import com.welneria.internal.gui.quicksearch.SearchableTree;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.FileSet;
import com.install4j.config.files.Root;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.install4j.definition.tree.FolderNode;
import com.install4j.distributionchooser.DistributionDirectoryChooser;
import com.install4j.distributionchooser.DistributionFileChooser;
import com.install4j.distributionchooser.DistributionTreePanel;
import com.install4j.frontend.views.common.definition.actions.NewContentAction;
import com.install4j.filenodes.config.BaseFileNode;
import com.install4j.filenodes.config.ConfigDirectoryNode;
import com.install4j.filenodes.config.ConfigFileNode;
import com.install4j.filenodes.config.ConfigNodeEdit;
import com.install4j.filenodes.config.DefaultFileSetNode;
import com.install4j.filenodes.config.InstallDirNode;
import com.install4j.filenodes.config.PermissionNode;
import com.install4j.ui.files.ComponentsStep;
import com.install4j.ui.files.DistributionTreeStep;

import java.awt.Point;
import java.awt.Window;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FileSetTree extends DefinitionTreePanel implements IdVisibility {
    private NewFileSetAction newFileSetAction;
    private NewRootAction newRootAction;
    private FolderPropertiesDialog folderPropertiesDialog;
    private FileEntryEditor contentDialog;
    private DistributionFileChooser fileChooser;
    private DistributionDirectoryChooser directoryChooser;
    /**
     * Starts far below any System.currentTimeMillis result, so any stamp set later by read() or
     * modified() compares as newer.
     */
    public long lastModified = -9223372036854775807L;
    private JPopupMenu popupMenu;
    private DistributionTreeStep context;

    /**
     * The frame is taken from the step context and handed to the superclass before the context is
     * stored.
     */
    public FileSetTree(DistributionTreeStep context) {
        super(context.getFrame());
        this.context = context;
    }

    public DistributionTreeStep getContext() {
        return context;
    }

    /**
     * Picks the plural label when several items are involved and the singular one otherwise.
     */
    protected String getIdsObjectName(boolean multiselect) {
        return multiselect
                ? Messages2.message("files.tree.filesetName.plural", "file sets")
                : Messages2.message("files.tree.filesetName", "file set");
    }

    protected String getDataFlavorName() {
        return "files";
    }

    protected boolean isAddConfigListener() {
        return true;
    }

    /**
     * Besides stamping the time, it clears the entry of the content editor, but only if that
     * editor has already been created.
     */
    public void read() {
        super.read();
        lastModified = System.currentTimeMillis();
        if (contentDialog != null) {
            contentDialog.clearEntry();
        }
    }

    /**
     * The chooser is built once and reused. Each call reconfigures it, so settings from an earlier
     * caller do not carry over.
     */
    public DistributionFileChooser getFileChooser(boolean multiSelect, String nameFilter) {
        if (fileChooser == null) {
            fileChooser = new DistributionFileChooser(getFrame());
        }

        configureChooser(fileChooser.getPanel(), multiSelect, nameFilter);

        return fileChooser;
    }

    public DistributionDirectoryChooser getDirectoryChooser(boolean multiSelect, String nameFilter) {
        if (directoryChooser == null) {
            directoryChooser = new DistributionDirectoryChooser(getFrame());
        }

        configureChooser(directoryChooser.getPanel(), multiSelect, nameFilter);

        return directoryChooser;
    }

    /**
     * The file filter is reset to null on every call, so only the name filter and the selection
     * mode passed here apply.
     */
    private void configureChooser(DistributionTreePanel chooser, boolean multiSelect, String nameFilter) {
        chooser.setFileFilter((FileFilter)null);
        chooser.setMultipleSelection(multiSelect);
        chooser.setNameFilter(nameFilter);
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * Runs the base behaviour first, then records the moment of the change for getLastModified().
     */
    public void modified() {
        super.modified();
        lastModified = System.currentTimeMillis();
    }

    /**
     * Opens the shared editor with a null entry, unlike editContentNode, which loads an existing
     * node's config.
     */
    public void newContent() {
        final FileEntryEditor dialog = getContentDialog();
        dialog.setEntry((BaseFileEntry)null);
        dialog.open((Window)getFrame());
    }

    /**
     * Both action fields must already exist (set in setupActions), or this throws a
     * NullPointerException.
     */
    public void enableActions(boolean state) {
        super.enableActions(state);
        newFileSetAction.setEnabled(state);
        newRootAction.setEnabled(state);
    }

    @Override
    protected ConfigTreeModel createTreeModel() {
        return new FileSetTreeModel(this);
    }

    @Override
    protected DefinitionTreeRenderer createRenderer() {
        return new FileSetTreeRenderer(this, this, getFrame());
    }

    /**
     * The node is cast to ConfigNodeEdit, so any node routed here must implement it.
     */
    protected void editContentNode(final BaseNode node) {
        final FileEntryEditor dialog = getContentDialog();
        dialog.setEntry(((ConfigNodeEdit)node).getConfig());
        dialog.open((Window)getFrame());
    }

    /**
     * Only PermissionNode folders are handled; for every other folder type this method does
     * nothing.
     */
    protected void showFolderProperties(FolderNode folderNode) {
        if (folderNode instanceof PermissionNode) {
            final PermissionNode permissionNode = (PermissionNode)folderNode;
            final ProjectFrame frame = getFrame();

            if (folderPropertiesDialog == null) {
                folderPropertiesDialog = new FolderPropertiesDialog(frame);
            }

            boolean executableOld = permissionNode.isExecutable();
            folderPropertiesDialog.setExecutable(executableOld);

            String permissionsOld = permissionNode.getPermissions();
            folderPropertiesDialog.setPermissions(permissionsOld);

            // The result is read right after setVisible(true), so this relies on the dialog
            // blocking until it is closed.
            folderPropertiesDialog.setVisible(true);

            if (!folderPropertiesDialog.isCanceled()) {
                boolean executableNew = folderPropertiesDialog.isExecutable();
                String permissionsNew = folderPropertiesDialog.getPermissions();

                // Nothing is recorded unless a value really changed. For example, executable
                // false→true with identical permissions yields one undo edit and one modified()
                // call, while an unchanged OK press yields neither.
                if (executableNew != executableOld || !permissionsNew.equals(permissionsOld)) {
                    permissionNode.setExecutable(executableNew);
                    permissionNode.setPermissions(permissionsNew);
                    // The edit keeps both the old and the new values, so undo and redo can restore
                    // either state on the same node.
                    final var undoManager = frame.getUndoManager();
                    undoManager.addEdit(new FolderPropertiesEdit(permissionNode,
                            executableOld,
                            executableNew,
                            permissionsOld,
                            permissionsNew,
                            this,
                            Messages2.message("files.tree.undo.editedFolderProperties.message", "Edited folder properties"),
                            createViewActivator(), frame));
                    modified();
                }
            }
        }
    }

    protected boolean supportsEdit() {
        return true;
    }

    protected boolean supportsFolderEdit() {
        return true;
    }

    /**
     * When the selected folder is a BaseFileNode and the new object is not a Root, the new node is
     * placed under that node's first child instead. For example, a folder added while a file set
     * is selected lands in its child at index 0.
     */
    protected FolderNode replaceParentNodeForNewStandardNode(FolderNode selectedFolder, Object userObject) {
        if (!(userObject instanceof Root) && selectedFolder instanceof BaseFileNode) {
            return (FolderNode)selectedFolder.getChildAt(0);
        } else {
            return super.replaceParentNodeForNewStandardNode(selectedFolder, userObject);
        }
    }

    /**
     * Walks root → first child → first child, so the tree must always have at least that depth.
     */
    protected FolderNode getDefaultNode() {
        return (FolderNode)((DefinitionNode)getTreeModel().getRoot()).getChildAt(0).getChildAt(0);
    }

    /**
     * Directory and file nodes may be renamed at any depth. Other nodes need a path of more than
     * three components, e.g. root → A → B → node.
     */
    protected boolean canBeRenamed(TreePath tp) {
        final Object comp = tp.getLastPathComponent();
        return super.canBeRenamed(tp) && (comp instanceof ConfigDirectoryNode || comp instanceof ConfigFileNode || tp.getPathCount() > 3);
    }

    /**
     * Directory and file nodes are excluded from editing even when the base class would allow it.
     */
    @Override
    protected boolean canBeEdited(TreePath tp) {
        final Object comp = tp.getLastPathComponent();
        return super.canBeEdited(tp)
                && !(comp instanceof ConfigDirectoryNode)
                && !(comp instanceof BaseFileNode);
    }

    /**
     * Only folder nodes are checked. A name such as "lib/ext" or "lib\ext" is rejected, and null
     * is returned whenever the name is acceptable.
     */
    @Override
    protected String getInvalidNameError(String name, DefaultMutableTreeNode node) {
        if (node instanceof FolderNode) {
            if (name.contains("/") || name.contains("\\")) {
                return Messages2.message("files.tree.folderName.separators.message", "The folder name cannot contain path separators.");
            }
        }
        return null;
    }

    /**
     * InstallDirNode and DefaultFileSetNode cannot be deleted, so the structure getDefaultNode
     * walks stays present.
     */
    @Override
    protected boolean canBeDeleted(TreePath tp) {
        final Object comp = tp.getLastPathComponent();
        return super.canBeDeleted(tp)
                && !(comp instanceof InstallDirNode)
                && !(comp instanceof DefaultFileSetNode);
    }

    /**
     * The same two node types that cannot be deleted also cannot be dragged, so they keep their
     * positions.
     */
    @Override
    protected boolean canBeDragged(TreePath tp) {
        final Object comp = tp.getLastPathComponent();
        return super.canBeDragged(tp)
                && !(comp instanceof InstallDirNode)
                && !(comp instanceof DefaultFileSetNode);
    }

    /**
     * A directory node may only go under a BaseFileNode, and a file node only under the tree root;
     * index > 0 keeps both out of slot 0, which getDefaultNode and
     * replaceParentNodeForNewStandardNode rely on. Base and permission nodes may go under any
     * permission or directory node at any index.
     */
    @Override
    protected boolean canBeDropped(DefinitionNode dragNode, DefinitionNode parent, int index) {
        if (dragNode instanceof ConfigDirectoryNode) {
            return parent instanceof BaseFileNode && index > 0;
        } else if (dragNode instanceof ConfigFileNode) {
            return parent.getParent() == null && index > 0;
        } else if (dragNode instanceof BaseNode || dragNode instanceof PermissionNode) {
            return parent instanceof PermissionNode || parent instanceof ConfigDirectoryNode;
        } else {
            return super.canBeDropped(dragNode, parent, index);
        }
    }

    public NewFileSetAction getNewFileSetAction() {
        return newFileSetAction;
    }

    public NewRootAction getNewRootAction() {
        return newRootAction;
    }

    /**
     * The actions are created here; enableActions, setupAccelerators and the popup menu all depend
     * on these fields.
     */
    protected void setupActions() {
        super.setupActions();
        newFileSetAction = new NewFileSetAction(this);
        newRootAction = new NewRootAction(this);
    }

    /**
     * This menu is only shown for BaseFileNode entries; other nodes use the base class popup.
     */
    protected void setupControls() {
        super.setupControls();
        popupMenu = new ActionPopupMenu();
        popupMenu.add(getNewContentAction());
        popupMenu.add(getNewFolderAction());
        popupMenu.addSeparator();
        popupMenu.add(getNewRootAction());
        popupMenu.addSeparator();
        popupMenu.add(getRenameAction());
        popupMenu.add(getDeleteAction());
    }

    /**
     * Lazily creates the single editor that newContent and editContentNode share.
     */
    private FileEntryEditor getContentDialog() {
        if (this.contentDialog == null) {
            this.contentDialog = new FileEntryEditor(this.getFrame(), this);
        }

        return contentDialog;
    }

    protected void setupAccelerators() {
        super.setupAccelerators();

        SearchableTree tree = getTree();
        KeyStrokeText.installAccelerator(0, tree, newRootAction);
        KeyStrokeText.installAccelerator(0, tree, newFileSetAction);
    }

    /**
     * Right-clicking a BaseFileNode shows the menu built in setupControls, and anything else falls
     * back to the base class.
     */
    protected void popup(Point p, TreePath tp) {
        if (tp.getLastPathComponent() instanceof BaseFileNode) {
            popupMenu.show(getTree(), p.x, p.y);
        } else {
            super.popup(p, tp);
        }
    }

    /**
     * Always false, so content entries are never offered for renaming.
     */
    @Override
    protected boolean isContentRenameable() {
        return false;
    }

    /**
     * Nothing is added unless the user answers YES. The message placeholder is filled with
     * ComponentsStep.TITLE, and the new FileSet is attached with an id directly under the tree
     * root.
     */
    public void addFileSet() {
        if (OptionDialogs.selectOption(getFrame(),
                "<html>" + Messages2.buildHtml("files.newFileset.message", "File sets can be used for the following purposes:<br/><br/>\n" +
                        "<table border=\"0\">\n" +
                        "<tr><td valign=\"top\">&#8226;</td><td><b>Defining platform-specific files.</b><br/>You can exclude file sets in the media file wizard.</td></tr>\n" +
                        "<tr><td valign=\"top\">&#8226;</td><td><b>Including alternative files in the installer.</b><br/>You have to programmatically select in the installer which file set should be installed.</td></tr>\n" +
                        "<tr><td valign=\"top\">&#8226;</td><td><b>Defining sets of optional files.</b><br/>You can programmatically prevent file sets from being installed in the installer.</td></tr>\n" +
                        "</table><br/>" +
                        "To define user-selectable installation components, please see the \"{0,comment:file wizard step}\" step.<br/><br/>\n" +
                        "Do you wish to proceed?").format(ComponentsStep.TITLE) + "</html>",
                "install4j", 0, 3, null, ConfirmChoice.YES, ConfirmChoice.NO, false) == ConfirmChoice.YES) {
            newStandardNodeWithId(new FileSet(getFrame().getConfig()), (FolderNode) getTreeModel().getRoot());
        }
    }

    public void addInstallationRoot() {
        if (OptionDialogs.selectOption(getFrame(), "<html>" + Messages2.buildHtml("files.newRoot.message",
                "If you add a new installation root, you have to do one of the following:<br/><br/>\n" +
                        "<table border=\"0\">\n" +
                        "<tr><td valign=\"top\">&#8226;</td><td>Enter an absolute path that you know that exists when the files are installed.</td></tr>\n" +
                        "<tr><td valign=\"top\">&#8226;</td><td>Enter an installer variable (a variable with prefix \"installer:\" such as <b>$'{'installer:rootDir}</b><br/>\n" +
                        "that you resolve yourself in the installer, e.g. with a customizable location screen.</td></tr>\n" +
                        "<tr><td valign=\"top\">&#8226;</td><td>Enter one of the predefined installer system variables, such as <b>$'{'installer:{0,comment:installer variable name}}</b>.<br/>\n" +
                        "These variables are available from the variable chooser.</td></tr>\n" +
                        "</table><br/>" +
                        "If an installation root cannot be bound at runtime, the contained files will not be installed.<br/><br/>\n" +
                        "Do you wish to proceed?").format("sys.userHome") + "</html>",
                "install4j", 0, 3, null, ConfirmChoice.YES, ConfirmChoice.NO, false) == ConfirmChoice.YES) {
            // Walks the selected path from its deepest element upward and takes the nearest
            // BaseFileNode. For example, with a folder selected inside a file set, that file set
            // becomes the parent. If no element on the path matches, parent stays null.
            final TreePath sel = getTree().getSelectionPath();
            BaseFileNode parent = null;
            if (sel != null) {
                Object[] path = sel.getPath();
                for (int i = path.length - 1; i >= 0; i--) {
                    if (path[i] instanceof BaseFileNode) {
                        parent = (BaseFileNode) path[i];
                        break;
                    }
                }
            } else {
                // With nothing selected, the root's first child is used, which must be a
                // BaseFileNode for this cast to succeed.
                parent = (BaseFileNode) ((FolderNode) getTreeModel().getRoot()).getChildAt(0);
            }
            newStandardNode(new Root(getFrame().getConfig()), parent);
        }
    }

    /**
     * The property is set explicitly in both branches, so it always matches the node being edited
     * rather than an earlier one.
     */
    @Override
    protected void prepareEditorTextField(JTextField textField, Object userObject) {
        if (userObject instanceof ConfigDirectoryNode) {
            textField.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        } else {
            textField.putClientProperty("showInstallerRuntimeVariables", Boolean.FALSE);
        }
    }

    @Override
    protected NewContentAction createNewContentAction() {
        return new AddFilesAction(this);
    }

    /**
     * The label depends on the parent type: a directory parent reports an added installation root,
     * and a file parent reports an added file set.
     */
    @Override
    protected String getUndoAddedFolderText(FolderNode parent) {
        if (parent instanceof ConfigDirectoryNode) {
            return Messages2.message("files.tree.undo.addedRoot.message", "Added installation root to distribution tree");
        } else if (parent instanceof ConfigFileNode) {
            return Messages2.message("files.tree.undo.addedFileset.message", "Added file set to distribution tree");
        } else {
            return Messages2.message("files.tree.undo.addedFolder.message", "Added folder to distribution tree");
        }
    }

    @Override
    protected String getUndoAddedText(DefinitionNode childNode) {
        return Messages2.message("files.tree.undo.addedEntry.message", "Added entry to distribution tree");
    }

    @Override
    protected String getUndoRenameFolderText(DefinitionNode node) {
        // The node type picks the label, using the same mapping as the added-folder text above.
        if (node instanceof ConfigDirectoryNode) {
            return Messages2.message("files.tree.undo.addedRootName.message", "Added installation root name in distribution tree");
        } else if (node instanceof ConfigFileNode) {
            return Messages2.message("files.tree.undo.editedFilesetName.message", "Edited file set name in distribution tree");
        } else {
            return Messages2.message("files.tree.undo.editedFolderName.message", "Edited folder name in distribution tree");
        }
    }

    @Override
    protected String getUndoRenameText(DefinitionNode node) {
        return Messages2.message("files.tree.undo.renamedEntry.message", "Renamed entry in distribution tree");
    }

    /**
     * The choice format picks the wording by count: 1 gives "Removed entry", and 3 gives "Removed
     * 3 entries".
     */
    @Override
    protected String getUndoRemovedText(int count) {
        return Messages2.message("files.tree.undo.removedEntry.message", "Removed {0,choice,1#entry|1<{0} entries} in distribution tree", Integer.valueOf(count));
    }

    /**
     * Same choice pattern as for removal, applied to pasted entries.
     */
    @Override
    protected String getUndoPastedText(int count) {
        return Messages2.message("files.tree.undo.pastedEntry.message", "Pasted {0,choice,1#entry|1<{0} entries} in distribution tree", Integer.valueOf(count));
    }

    /**
     * Same choice pattern again, applied to dragged entries.
     */
    @Override
    protected String getUndoDraggedText(int count) {
        return Messages2.message("files.tree.undo.draggedEntry.message", "Dragged {0,choice,1#entry|1<{0} entries} in distribution tree", Integer.valueOf(count));
    }
}
