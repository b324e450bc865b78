/*
 * Links a definition tree panel to Swing data transfer: one TransferHandler serves both drag and
 * drop and the cut, copy and paste actions. createTransferable wraps the selected top nodes and
 * serialized copies of them in a NodeData. importData either moves the dragged nodes inside the
 * same tree or inserts fresh copies, and records an undo edit either way. exportDone then removes
 * the originals after a cut or after a drag into another tree. The flags dragging and
 * movedInImport carry state from exportAsDrag through canImport and importData to exportDone,
 * which clears both.
 */
package com.install4j.definition.tree;

import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.clipboard.CopyAction;
import com.welneria.internal.gui.clipboard.CutAction;
import com.welneria.internal.gui.clipboard.PasteAction;
import com.install4j.frontend.views.common.definition.edits.PasteNodesEdit;
import com.install4j.frontend.views.common.definition.edits.RemoveNodesEdit;
import com.install4j.undo.SelectorBase;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Cut, copy, paste and drag and drop of the nodes of a definition tree. A drag inside the tree
 * moves the nodes themselves. Cut and copy put serialized copies of the nodes on the clipboard; the
 * configuration elements of a pasted copy are moved into the project of the tree, with new IDs
 * unless they were cut.
 */
public class DefinitionTransferHandler {
    private final DefinitionTreePanel treePanel;
    /**
     * The only flavor that NodeTransferable offers and that canImport and updateActions look for.
     */
    private final DataFlavor flavor;
    private CopyAction copyAction;
    private CutAction cutAction;
    private PasteAction pasteAction;
    /**
     * While false, no drag or cut/copy action is offered, every import is refused and paste stays
     * disabled.
     */
    private boolean actionsEnabled = true;
    /**
     * Set only when this handler starts a drag, so canImport and importData can treat the current
     * tree selection as the dragged nodes.
     */
    private boolean dragging;
    /**
     * Set when importData has moved the live nodes, so that exportDone does not remove them a
     * second time.
     */
    private boolean movedInImport;

    public DefinitionTransferHandler(DefinitionTreePanel treePanel) {
        this.treePanel = treePanel;
        flavor = new DataFlavor(NodeData.class, treePanel.getDataFlavorName());
    }

    /**
     * The Swing transfer handler to set on the tree.
     */
    public TransferHandler getHandler() {
        return handler;
    }

    public CopyAction getCopyAction() {
        if (copyAction == null) {
            copyAction = new CopyAction(treePanel.getTree());
        }
        return copyAction;
    }

    public CutAction getCutAction() {
        if (cutAction == null) {
            cutAction = new CutAction(treePanel.getTree());
        }
        return cutAction;
    }

    public PasteAction getPasteAction() {
        if (pasteAction == null) {
            pasteAction = new PasteAction(treePanel.getTree());
        }
        return pasteAction;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
        // Disabling also turns off cut and copy; enabling leaves them as they are and only
        // re-evaluates paste.
        if (!enabled) {
            getCutAction().setEnabled(false);
            getCopyAction().setEnabled(false);
        }
        updateActions();
    }

    /**
     * Paste is offered while the actions are enabled and the clipboard holds nodes of this kind of
     * tree.
     */
    public void updateActions() {
        boolean available = false;
        if (actionsEnabled) {
            try {
                available = getClipboard().isDataFlavorAvailable(flavor);
            } catch (IllegalStateException e) {
                // The clipboard is busy; paste stays off until the next update.
            }
        }
        getPasteAction().setEnabled(available);
    }

    public void attachPopupMenu(JPopupMenu popupMenu) {
        popupMenu.addSeparator();
        popupMenu.add(getCutAction());
        popupMenu.add(getCopyAction());
        popupMenu.add(getPasteAction());
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The clipboard may have changed since the last check, so paste is re-evaluated
                // each time the menu opens.
                updateActions();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Binds the accelerators of cut, copy and paste to the tree.
     */
    public void installOn(JTree tree) {
        KeyStrokeText.bind(0, tree, getCutAction());
        KeyStrokeText.bind(0, tree, getCopyAction());
        KeyStrokeText.bind(0, tree, getPasteAction());
    }

    private final TransferHandler handler = new TransferHandler() {
        @Override
        public int getSourceActions(JComponent c) {
            // COPY_OR_MOVE lets the drop choose either action; NONE stops drags and exports from
            // this tree.
            return actionsEnabled ? TransferHandler.COPY_OR_MOVE : TransferHandler.NONE;
        }

        @Override
        public void exportAsDrag(JComponent comp, InputEvent e, int action) {
            TreePath[] paths = treePanel.getTree().getSelectionPaths();
            // A drag starts only if every selected path may be dragged; otherwise super is not
            // called and dragging stays false.
            if (paths == null) {
                return;
            }
            for (TreePath path : paths) {
                if (!treePanel.canBeDragged(path)) {
                    return;
                }
            }
            dragging = true;
            super.exportAsDrag(comp, e, action);
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            // Descendants of a selected node travel inside it, so only top nodes are wrapped; one
            // node refused by canBeCopied cancels the whole transfer.
            List<DefinitionNode> nodes = getSelectedTopNodes();
            if (nodes.isEmpty()) {
                return null;
            }
            for (DefinitionNode node : nodes) {
                if (!treePanel.canBeCopied(node)) {
                    return null;
                }
            }
            return new NodeTransferable(new NodeData(treePanel, nodes));
        }

        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            boolean wasDrag = dragging;
            dragging = false;
            // A drag inside the tree has moved the nodes already. A cut removes them now.
            if (action == TransferHandler.MOVE && !movedInImport && data instanceof NodeTransferable transferable && (wasDrag || transferable.data.serialized != null)) {
                // Marks the data as cut so that a later paste into this tree keeps the IDs.
                // Without serialized bytes a clipboard cut leaves the nodes in place, since they
                // could not be pasted back.
                transferable.data.cut = true;
                removeNodes(transferable.data.nodes);
            }
            // Cleared for the next transfer whether or not anything was removed.
            movedInImport = false;
            updateActions();
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            if (!actionsEnabled || !support.isDataFlavorSupported(flavor)) {
                return false;
            }
            if (!support.isDrop()) {
                // A paste has no drop location; its target is chosen in importData.
                return true;
            }
            JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
            TreePath path = location.getPath();
            // Drops are accepted only onto folders; the path is null outside any row.
            if (path == null || !(path.getLastPathComponent() instanceof FolderNode parent)) {
                return false;
            }
            // Nodes from another tree are checked on import, where their data is read.
            if (dragging) {
                for (DefinitionNode node : getSelectedTopNodes()) {
                    // Dropping a node onto itself or one of its descendants would detach that
                    // subtree from the tree, so such drops are refused.
                    if (node == parent || node.isNodeDescendant(parent) || !treePanel.canBeDropped(node, parent, location.getChildIndex())) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean importData(TransferHandler.TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }
            NodeData data;
            try {
                data = (NodeData) support.getTransferable().getTransferData(flavor);
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
            FolderNode parent;
            int index;
            if (support.isDrop()) {
                JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
                parent = (FolderNode) location.getPath().getLastPathComponent();
                // A child index of -1 means the drop hit the folder itself, so the nodes go to the
                // end: with 3 children the index becomes 3.
                index = location.getChildIndex() < 0 ? parent.getChildCount() : location.getChildIndex();
            } else {
                // For a paste, a selected folder receives the nodes at its end, a selected content
                // node at index 2 makes them go to index 3 of its folder, and with nothing usable
                // selected they go to the end of the default node.
                DefinitionNode selected = treePanel.getSelectedNode();
                if (selected instanceof FolderNode folder) {
                    parent = folder;
                    index = folder.getChildCount();
                } else if (selected != null && selected.getParent() instanceof FolderNode folder) {
                    parent = folder;
                    index = folder.getIndex(selected) + 1;
                } else {
                    parent = treePanel.getDefaultNode();
                    index = parent.getChildCount();
                }
            }
            // A MOVE drag within the same tree moves the live nodes, keeping their identity and
            // IDs, instead of inserting copies.
            if (support.isDrop() && dragging && data.source == treePanel && support.getDropAction() == TransferHandler.MOVE) {
                movedInImport = true;
                return moveNodes(getSelectedTopNodes(), parent, index);
            }
            // Each call deserializes anew, so pasting the same clipboard twice gives two
            // independent sets of nodes.
            List<DefinitionNode> nodes = data.createCopies();
            if (nodes == null) {
                return false;
            }
            // All nodes are checked before any is inserted, so a refused node leaves the tree
            // untouched.
            for (DefinitionNode node : nodes) {
                if (!treePanel.canBeDropped(node, parent, index)) {
                    return false;
                }
            }
            ConfigTreeModel model = treePanel.getTreeModel();
            int position = index;
            for (DefinitionNode node : nodes) {
                // New IDs are given unless the nodes were cut from this tree. After a cut, the
                // first paste keeps the IDs; the cut flag is then cleared, so a second paste of
                // the same data gets new IDs.
                node.pasted(treePanel.getFrame().getConfig(), data.source != treePanel || !data.cut);
                model.insertNodeInto(node, parent, position++);
            }
            if (data.source == treePanel) {
                data.cut = false;
            }
            treePanel.synchronizeConfig();
            treePanel.getFrame().getUndoManager().addEdit(treePanel.createNodesPastedEdit(nodes, parent, index));
            treePanel.selectNode(nodes.getFirst());
            treePanel.modified();
            return true;
        }
    };

    /**
     * Removes all nodes first and inserts them afterwards, correcting the target for each node
     * that sat before it in the same folder. Example: children A,B,C,D, moving A and B to index 4:
     * removing A gives 3, removing B gives 2, then A goes to 2 and B to 3, ending as C,D,A,B.
     */
    private boolean moveNodes(List<DefinitionNode> nodes, FolderNode parent, int index) {
        ConfigTreeModel model = treePanel.getTreeModel();
        List<SelectorBase> edits = new ArrayList<>();
        int position = index;
        for (DefinitionNode node : nodes) {
            DefinitionNode oldParent = (DefinitionNode) node.getParent();
            int oldIndex = oldParent.getIndex(node);
            if (oldParent == parent && oldIndex < position) {
                position--;
            }
            model.removeNodeFromParent(node);
            // Each removal is recorded with its own old parent and index, so undo can put every
            // node back exactly where it was.
            edits.add(new RemoveNodesEdit(List.of(node), oldParent, oldIndex, treePanel, "", null, treePanel.getFrame()));
        }
        for (DefinitionNode node : nodes) {
            // Each node goes right after the previous one; min keeps the index within the folder's
            // current size.
            model.insertNodeInto(node, parent, Math.min(position, parent.getChildCount()));
            position = parent.getIndex(node) + 1;
        }
        int firstIndex = parent.getIndex(nodes.getFirst());
        edits.add(new PasteNodesEdit(nodes, parent, firstIndex, treePanel, "", null, treePanel.getFrame()));
        treePanel.synchronizeConfig();
        treePanel.getFrame().getUndoManager().addEdit(new SelectorBase(treePanel.getUndoDraggedText(nodes.size()), treePanel.createViewActivator(), treePanel.getTree(), treePanel.getFrame()) {
            @Override
            protected void undoChange() {
                // Undo runs the edits in reverse, so the insertion is undone before the nodes
                // return to their old indices in reverse order of removal.
                for (int i = edits.size() - 1; i >= 0; i--) {
                    edits.get(i).undo();
                }
            }

            @Override
            protected void redoChange() {
                for (SelectorBase edit : edits) {
                    edit.redo();
                }
            }
        });
        treePanel.selectNode(nodes.getFirst());
        treePanel.modified();
        return true;
    }

    private void removeNodes(List<DefinitionNode> nodes) {
        // Nodes already removed from the tree, for example by a paste that moved them meanwhile,
        // are skipped.
        List<DefinitionNode> attached = new ArrayList<>();
        for (DefinitionNode node : nodes) {
            if (node.getParent() != null) {
                attached.add(node);
            }
        }
        if (attached.isEmpty()) {
            return;
        }
        // Parent and index of the first node describe the removal to nodesRemoved; they must be
        // read before deleting.
        DefinitionNode parent = (DefinitionNode) attached.getFirst().getParent();
        int index = parent.getIndex(attached.getFirst());
        // The next selection is computed while the nodes are still in the tree; it is applied only
        // if that node survived the deletion.
        TreeNode nextSelection = treePanel.getPreviousSelectedNode(attached);
        for (DefinitionNode node : attached) {
            treePanel.getTreeModel().deleteNode(node);
        }
        treePanel.synchronizeConfig();
        treePanel.nodesRemoved(attached, parent, index);
        if (nextSelection != null && ((DefinitionNode) nextSelection).getParent() != null) {
            treePanel.selectNode(nextSelection);
        }
        treePanel.modified();
    }

    /**
     * The selected nodes without those whose ancestor is selected as well, in tree order.
     */
    private List<DefinitionNode> getSelectedTopNodes() {
        List<DefinitionNode> nodes = new ArrayList<>();
        JTree tree = treePanel.getTree();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null) {
            return nodes;
        }
        List<TreePath> sorted = new ArrayList<>(List.of(paths));
        // Sorting by row keeps the nodes in tree order, so pasted or moved nodes stay in their
        // displayed order.
        sorted.sort((a, b) -> Integer.compare(tree.getRowForPath(a), tree.getRowForPath(b)));
        outer:
        for (TreePath path : sorted) {
            for (TreePath other : sorted) {
                // other.isDescendant(path) holds when other is an ancestor of path, so that path
                // is skipped.
                if (other != path && other.isDescendant(path)) {
                    continue outer;
                }
            }
            // The root has no parent and is never transferred.
            if (path.getLastPathComponent() instanceof DefinitionNode node && node.getParent() != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    private static Clipboard getClipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /**
     * Serialized copies of the transferred nodes together with the tree they come from.
     */
    private static class NodeData {
        private final DefinitionTreePanel source;
        /**
         * The live originals, which exportDone removes after a cut or a move to another tree.
         */
        private final List<DefinitionNode> nodes;
        private final byte[] serialized;
        private boolean cut;

        /**
         * Serializing at creation takes a snapshot, so edits to the originals after a copy do not
         * change what is pasted.
         */
        private NodeData(DefinitionTreePanel source, List<DefinitionNode> nodes) {
            this.source = source;
            this.nodes = nodes;
            byte[] bytes;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ObjectOutputStream objectOut = new ObjectOutputStream(out)) {
                    ArrayList<DefinitionNode> detached = new ArrayList<>();
                    for (DefinitionNode node : nodes) {
                        detached.add(detach(node));
                    }
                    objectOut.writeObject(detached);
                }
                bytes = out.toByteArray();
            } catch (IOException e) {
                // Nodes that cannot be serialized can only be dragged inside their tree.
                bytes = null;
            }
            serialized = bytes;
        }

        /**
         * A copy of the node and its descendants without a parent, so that serializing it leaves
         * out the rest of the tree.
         */
        private static DefinitionNode detach(DefinitionNode node) {
            // The copy is built bottom-up: each DefinitionNode child is detached recursively and
            // added to the clone.
            DefinitionNode copy = (DefinitionNode) node.clone();
            Enumeration<TreeNode> children = node.children();
            while (children.hasMoreElements()) {
                if (children.nextElement() instanceof DefinitionNode child) {
                    copy.add(detach(child));
                }
            }
            return copy;
        }

        @SuppressWarnings("unchecked")
        private List<DefinitionNode> createCopies() {
            if (serialized == null) {
                // Null when serialization failed; such nodes cannot be pasted.
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized))) {
                return (List<DefinitionNode>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Offers only the one flavor and hands out the wrapped NodeData itself, not a copy.
     */
    private class NodeTransferable implements Transferable {
        private final NodeData data;

        private NodeTransferable(NodeData data) {
            this.data = data;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {flavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
            return flavor.equals(dataFlavor);
        }

        @Override
        public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(dataFlavor)) {
                throw new UnsupportedFlavorException(dataFlavor);
            }
            return data;
        }
    }
}
