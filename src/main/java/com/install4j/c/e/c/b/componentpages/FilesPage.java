/*
 * Chooses which distribution files a file component installs: either all of them or only those
 * checked in a file tree. Each component gets its own FileTreeModel, held in a weak cache keyed by
 * the component. That model is rebuilt when the distribution tree has changed since it was built.
 * showFilesFor swaps the model into the shared CheckTree. Tree edits flow back through
 * TreeListener to updateFileSettings, which refreshes the selection from the component's includes
 * and marks the page modified. The tree is enabled only while the SELECTED option is chosen.
 */
package com.install4j.c.e.c.b.componentpages;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.TreeUtil;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.util.Modifiable;
import com.install4j.config.components.FileComponent;
import com.install4j.config.files.Includes;
import com.install4j.undo.UndoEnumRadioButtons;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.NodeSelectionChange;
import com.install4j.filetree.swing.FileTreeModel;
import com.install4j.filetree.swing.FileTreeNode;
import com.install4j.filetree.swing.NodeSelectionListener;
import com.install4j.definition.tree.FolderNode;
import com.install4j.ide.views.common.pages.TreePage;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.component.tree.ComponentPage;
import com.install4j.component.tree.ComponentTree;
import com.install4j.files.editor.FileSetTree;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class FilesPage extends TreePage<FileComponent, ComponentTree> {
    public static final String filesTreeName = "filesTree";

    private UndoEnumRadioButtons<SelectionOption> selectionOptions;
    private FileTreeModel fileTree;
    private CheckTree fileTreeView;
    private ScrollPane fileScrollPane;

    /**
     * Weak keys let an entry go once its component is otherwise unreachable; each value remembers
     * the distribution tree time its model was built from.
     */
    private WeakHashMap<FileComponent, TreeCache> treeCache = new WeakHashMap<>();

    public FilesPage(ComponentPage componentPage) {
        super(componentPage);
    }

    @Override
    public void bindValues() {
        final FileComponent fileComponent = getTarget();
        showFilesFor(fileComponent);
        // showFilesFor runs first so that fileTree is the target's model. The writer ignores its
        // argument and sets includes to all files only when the ALL button is chosen.
        selectionOptions.bindPrimitive(() -> fileComponent.getIncludes().isAll() ? SelectionOption.ALL : SelectionOption.SELECTED,
                selection -> fileComponent.getIncludes().setAll(selectionOptions.isSelected(SelectionOption.ALL)));
    }

    private void showFilesFor(FileComponent fileComponent) {
        Includes includes = fileComponent.getIncludes();

        FileSetTree fileSetTree = getFrame().getStep(DistributionTreeStep.class).getFileTree();
        FolderNode distributionFileTree = (FolderNode) fileSetTree.getTreeModel().getRoot();
        long lastModified = fileSetTree.getLastModified();

        // a cached tree is discarded once the distribution tree has changed after it was built
        TreeCache cached = treeCache.get(fileComponent);
        // Example: a model built at time 100 is dropped when the distribution tree reports 150,
        // and reused while it still reports 100.
        if (cached != null && cached.timestamp < lastModified) {
            cached = null;
        }

        // Runs before fileTree is replaced, so the view's current selection is stored in the model
        // being left, not in the incoming one.
        applySelection();

        boolean init = cached == null;
        if (init) {
            FileTreeModel fileTreeModel = new FileTreeModel(getFrame(), new TreeListener(), true, true);
            cached = new TreeCache(fileTreeModel, lastModified);
            treeCache.put(fileComponent, cached);
        }

        fileTree = cached.tree;
        fileTreeView.setModel(fileTree);
        fileTree.setTree(fileTreeView);

        // A fresh model is loaded from the component's includes and the distribution root; a
        // cached model is only redisplayed.
        if (init) {
            fileTree.reload(includes, distributionFileTree, true, null, false);
        } else {
            fileTree.displayTree((FileTreeNode) null);
        }
    }

    /**
     * Converts the view's selected paths to their last nodes; an empty selection stores an empty
     * list.
     */
    private void applySelection() {
        List<TreePath> selection = TreeUtil.selectionPaths(fileTreeView);
        List<FileTreeNode> selectedNodes = new ArrayList<>();
        for (TreePath treePath : selection) {
            selectedNodes.add((FileTreeNode) treePath.getLastPathComponent());
        }
        fileTree.setSelectedNodes(selectedNodes);
    }

    /**
     * Called by TreeListener for every tree change; fileTree must already be the target's model.
     */
    private void updateFileSettings() {
        Includes includes = getTarget().getIncludes();
        fileTree.refreshSelection(includes);
        modified();
    }


    @Override
    protected void createComponents() {
        super.createComponents();

        selectionOptions = new UndoEnumRadioButtons<SelectionOption>(SelectionOption.values(), this::onChange, getFrame()) {

            @Override
            protected String formatItem(SelectionOption item) {
                // SELECTED gets a separate message here instead of its short label; ALL uses the
                // inherited formatting.
                if (item == SelectionOption.SELECTED) {
                    return Messages2.message("components.files.selected.undo.message", "Selected files in the distribution tree");
                }
                return super.formatItem(item);
            }
        };

        // Gives the view a model before the first bindValues; showFilesFor replaces it with a
        // cached per-component model.
        fileTree = new FileTreeModel(getFrame(), new TreeListener(), true, true);
        fileTreeView = new CheckTree(fileTree);
        fileTreeView.setName(filesTreeName);
        fileTree.setTree(fileTreeView);

        fileTreeView.setRootVisible(false);
        fileTreeView.setShowsRootHandles(true);
        fileScrollPane = new ScrollPane(fileTreeView);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        selectionOptions.addTo(this);
        add(fileScrollPane, "grow, pushy");
    }

    @Override
    protected void bindEnablement() {
        super.bindEnablement();
        // The file tree is enabled only while SELECTED is chosen.
        BorderUtil.enabledBy(fileTreeView, selectionOptions.selectedCondition(SelectionOption.SELECTED));
    }

    public enum SelectionOption {
        ALL(Messages2.message("components.files.selectionOption.all", "All files in the distribution tree")),
        SELECTED(Messages2.message("components.files.selectionOption.selected", "Selected files:"));

        /**
         * Resolved once when the enum is initialized; toString returns it.
         */
        private final String label;

        SelectionOption(@Nls String text) {
            label = text;
        }

        @Override
        public String toString() {
            return label;
        }
    }


    /**
     * Receives tree edits. Every change, a check toggle too, updates the component's file settings,
     * and a check toggle is also recorded as an undoable edit.
     */
    private class TreeListener implements Modifiable, NodeSelectionListener {
        private final FilesPage owner = FilesPage.this;

        @Override
        public void modified() {
            owner.updateFileSettings();
        }

        @Override
        public void onNodeSelected(FileTreeNode node) {
            owner.getFrame().getUndoManager().addEdit(new NodeSelectionChange(node, node.isSelected() ?
                    Messages2.message("components.files.select.undo.message", "Selected file from distribution tree") :
                    Messages2.message("components.files.deselect.undo.message", "Deselected file from distribution tree"),
                    owner.onChange(), owner.fileTreeView, owner.getFrame()));
        }
    }

    private static class TreeCache {
        private FileTreeModel tree;
        /**
         * The distribution tree's lastModified at the time the tree was built, compared against
         * the current value in showFilesFor.
         */
        private long timestamp;

        private TreeCache(FileTreeModel tree, long timestamp) {
            this.tree = tree;
            this.timestamp = timestamp;
        }
    }

}
