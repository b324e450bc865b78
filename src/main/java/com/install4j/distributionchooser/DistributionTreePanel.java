/*
 * Shows the project's distribution file tree in a check tree, with refresh and tree-action toolbar
 * buttons, and turns the nodes the user picks into File paths for the choosers. A caller first
 * sets the chooser type, filters and selection mode. showDialog then builds a fresh dialog around
 * the panel and reloads the tree only if the project's file tree changed since the last load or a
 * setting marked it stale. In file mode, every tree selection change recomputes the selection to
 * enable or disable OK, and committing recomputes it once more as the result.
 */
package com.install4j.distributionchooser;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.components.TreeAction;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.util.TextUtils;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.files.editor.FileSetTree;
import com.install4j.definition.tree.FolderNode;
import com.install4j.filetree.swing.FileSetNode;
import com.install4j.filetree.swing.FileTreeModel;
import com.install4j.filetree.swing.FileTreeNode;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class DistributionTreePanel extends JPanel implements TreeSelectionListener {
    private ProjectFrame project;

    /**
     * In file mode the header sits above the tree with horizontal buttons, and selection changes
     * and double-clicks are wired to the dialog. Otherwise the buttons sit vertically beside the
     * tree and neither listener is added.
     */
    private boolean fileMode;
    /**
     * Replaced on each showDialog and null before the first one, which updateOkButton checks.
     */
    private DistributionFileChooserDialog dialog;
    private String title;

    private RefreshAction refreshAction;
    private TreeAction treeAction;
    private FileTreeModel treeModel;
    private CheckTree tree;
    private ScrollPane treeScroll;
    private boolean showFiles;
    private FileSystemChooserType chooserType;
    /**
     * Long.MIN_VALUE is below any modification stamp, so it forces the next refreshIfStale to
     * reload. After a reload it holds the file tree's stamp from that load.
     */
    private long lastRefreshTime = Long.MIN_VALUE;
    /**
     * Null until the first computation, which getSelectedFiles turns into an empty list.
     */
    private Collection<File> selectedFiles;
    private String header;
    private boolean multipleSelection;
    private String nameFilter;
    private FileFilter fileFilter;

    public DistributionTreePanel(ProjectFrame project, boolean showFiles) {
        // The short constructor uses a localized default header and always file mode; only
        // showFiles varies between the choosers.
        this(project, Messages2.message("distributionChooser.header", "Distribution tree:", new Object[0]), showFiles, true);
    }

    public DistributionTreePanel(ProjectFrame project, String header, boolean showFiles, boolean fileMode) {
        this.project = project;
        this.fileMode = fileMode;
        this.header = header;
        this.showFiles = showFiles;
        // Order matters: initTree creates the tree and scroll pane that layoutComponents places
        // and configureTree attaches listeners to.
        initTree();
        layoutComponents();
        configureTree();
    }

    @NotNull
    public Collection<File> getSelectedFiles() {
        return selectedFiles == null ? Collections.emptyList() : selectedFiles;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        // reload passes multipleSelection to the tree model, so a change needs a reload.
        if (this.multipleSelection != multipleSelection) {
            markStale();
        }

        this.multipleSelection = multipleSelection;
    }

    public void setNameFilter(String nameFilter) {
        // A null-safe comparison, so going from null to null is not treated as a change.
        if (!TextUtils.equalsNullSafe(this.nameFilter, nameFilter)) {
            markStale();
        }

        this.nameFilter = nameFilter;
    }

    public void setFileFilter(FileFilter fileFilter) {
        // Changed only when the filters differ. For example, null to null or A to an equal A is no
        // change, while A to null or null to A is.
        boolean changed = (fileFilter != null && !fileFilter.equals(this.fileFilter)) || (fileFilter == null && this.fileFilter != null);
        this.fileFilter = fileFilter;
        if (changed) {
            markStale();
        }
        // Always rebuilt, because the title includes the filter's description.
        updateTitle();
    }

    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        // Only registered in file mode, so in other modes the OK state is set only when the dialog
        // opens.
        updateOkButton();
    }

    // forces a reload of the tree the next time the dialog is shown
    public void markStale() {
        lastRefreshTime = Long.MIN_VALUE;
    }

    public boolean showDialog(Window window) {
        // Drops the previous result. updateOkButton below recomputes it from the tree's current
        // selection.
        selectedFiles = null;
        // A new dialog for each showing, because hiding the previous one disposed it.
        dialog = new DistributionFileChooserDialog(this, window);
        refreshIfStale();
        // Must run after the dialog exists, otherwise updateOkButton returns without doing
        // anything.
        updateOkButton();
        dialog.setVisible(true);
        // True when the dialog was closed with OK rather than cancelled.
        return !dialog.isCanceled();
    }

    public void focusTree() {
        tree.requestFocus();
    }

    public void refreshIfStale() {
        long treeUpdateTime = getTreeModel().getLastModified();
        // For example, after markStale the stored time is Long.MIN_VALUE, so any stamp triggers a
        // reload. Right after a reload the two are equal, so an unchanged tree is left alone.
        if (lastRefreshTime < treeUpdateTime) {
            reload();
        }
    }

    public void reload() {
        FileSetTree model = getTreeModel();
        // The cast assumes the project's file set tree has a FolderNode as its root.
        FolderNode node = (FolderNode) model.getTreeModel().getRoot();

        treeModel.setFileFilter(fileFilter);
        // The flag is true for the file chooser type and also when no chooser type is set; it is
        // false only for directories.
        treeModel.reload(null, node, chooserType != FileSystemChooserType.DIRECTORIES, nameFilter, multipleSelection);
        // The stamp is read after the reload and compared by the next refreshIfStale.
        lastRefreshTime = model.getLastModified();
    }

    private FileSetTree getTreeModel() {
        // Looked up from the project on each call, not cached.
        return project.getStep(DistributionTreeStep.class).getFileTree();
    }

    public String getTitle() {
        return title;
    }

    public void setChooserType(FileSystemChooserType chooserType) {
        this.chooserType = chooserType;
        updateTitle();
    }

    /**
     * Three cases: directories, files, and any other value including null, which gets the
     * file-or-directory wording. With a filter, its description fills the {0} slot, so with the
     * default text a filter described as Images gives "Choose a file - Images".
     */
    private void updateTitle() {
        if (chooserType == FileSystemChooserType.DIRECTORIES) {
            title = Messages2.message("distributionChooser.chooseDirectory.title", "Choose a directory", new Object[0]);
        } else if (chooserType == FileSystemChooserType.FILES) {
            if (fileFilter != null) {
                title = Messages2.message("distributionChooser.chooseFile.filter.title",
                        "Choose a file - {0,comment:file filter description}",
                        new Object[]{fileFilter.getDescription()});
            } else {
                title = Messages2.message("distributionChooser.chooseFile.title", "Choose a file", new Object[0]);
            }
        } else {
            if (fileFilter != null) {
                title = Messages2.message("distributionChooser.chooseFileOrDirectory.filter.title",
                        "Choose a file or directory - {0,comment:file filter description}",
                        new Object[]{fileFilter.getDescription()});
            } else {
                title = Messages2.message("distributionChooser.chooseFileOrDirectory.title",
                        "Choose a file or directory", new Object[0]);
            }
        }
    }

    private void initTree() {
        treeModel = new FileTreeModel(project, null, true, false);
        treeModel.setShowFiles(showFiles);
        tree = new CheckTree(treeModel);
        tree.setEditable(false);
        // The model receives the tree after the tree is built on that model, so each one refers to
        // the other.
        treeModel.setTree(tree);
        // The root is hidden but root handles are shown, so the top-level children can still be
        // expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setAutoExpand(false);
        treeScroll = new ScrollPane(tree);

        refreshAction = new RefreshAction(this);
        treeAction = new TreeAction(tree);
        // Does nothing during construction, because no dialog exists yet.
        updateOkButton();
    }

    private void layoutComponents() {
        // Two columns, with the first one growing, and two rows, with the second one growing to
        // hold the tree.
        setLayout(new MigLayout("insets 0", "[grow]0[]", "[][grow]"));

        if (fileMode) {
            // In file mode the header and the toolbar share the first row, with the toolbar pushed
            // right, and the tree starts a new row.
            add(new JLabel(header), "split, aligny bottom");
            add(createButtons().getHorizontalComponent(), "gapleft rel:push");
            add(treeScroll, "newline, grow");
        } else {
            // Otherwise the header spans both columns, and the tree fills the growing column with
            // the vertical toolbar to its right.
            add(new JLabel(header), "spanx");
            add(treeScroll, "grow");
            add(createButtons().getVerticalComponent(), "growy");
        }
    }

    private Toolbar createButtons() {
        Toolbar toolbar = new Toolbar(false);
        toolbar.addAction(refreshAction, Toolbar.DEFAULT);
        toolbar.addAction(treeAction, Toolbar.DEFAULT);
        return toolbar;
    }

    private void configureTree() {
        KeyStrokeText.registerKeyStroke(0, tree, refreshAction);
        if (fileMode) {
            tree.addTreeSelectionListener(this);
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (BorderUtil.isDoubleClick(e)) {
                        dialog.doOk();
                    }
                }
            });
        }
    }

    /**
     * Always returns true, so OK always closes the dialog. The result is taken from the tree at
     * this moment.
     */
    public boolean commitSelection() {
        updateSelectedFiles();
        tree.cancelEditing();
        return true;
    }

    /**
     * Keeps only FileTreeNode path ends. In directory mode it keeps directories that are not file
     * set nodes; in any other mode it keeps only non-directories. For example, selecting a folder
     * and a file in file mode yields only the file's path.
     */
    private void updateSelectedFiles() {
        final TreePath[] selectionPaths = tree.getSelectionPaths();
        // The tree gives null rather than an empty array when nothing is selected.
        if (selectionPaths == null) {
            selectedFiles = Collections.emptyList();
        } else {
            // in directory mode, file set nodes are not selectable directories
            selectedFiles = Arrays.stream(selectionPaths)
                    .map(TreePath::getLastPathComponent)
                    .filter(FileTreeNode.class::isInstance)
                    .map(FileTreeNode.class::cast)
                    .filter(node -> chooserType == FileSystemChooserType.DIRECTORIES ? node.isDirectory() && !(node instanceof FileSetNode) : !node.isDirectory())
                    .map(FileTreeNode::getNodePath)
                    .toList();
        }
    }

    /**
     * Always returns true, so cancel always closes the dialog.
     */
    public boolean cancelSelection() {
        tree.cancelEditing();
        return true;
    }

    private void updateOkButton() {
        // Null before the first showDialog, including during construction.
        if (dialog == null) {
            return;
        }
        updateSelectedFiles();
        // OK is enabled only while at least one selected node passes the mode filter in
        // updateSelectedFiles.
        dialog.getOkButton().setEnabled(!selectedFiles.isEmpty());
    }

    public void setTreeSelectionMode(boolean multiple) {
        // Multiple mode allows any set of paths; otherwise only one path can be selected at a
        // time.
        tree.getSelectionModel().setSelectionMode(multiple ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
    }
}
