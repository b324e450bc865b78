/*
 * An undoable tree edit that swaps one node for a list of replacement nodes under a common parent.
 * The constructor records each replacement's index in the parent at that moment. Undo removes the
 * replacements, restores the old node's destination when a path was given, and reinserts the old
 * node. Redo reverses this. Both then write the tree into the configuration and select the node
 * that was put back.
 */
package com.install4j.ide.editors.common.tree.edits;

import com.install4j.definition.tree.ConfigTreeModel;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.filenodes.config.ConfigNodeEdit;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the distribution tree was replaced by other entries, for example when a file entry
 * was turned into several file entries in the entry wizard. Undo puts the old node back at its
 * index with its destination, redo replaces it again.
 */
public class InsertEntriesEdit extends SelectorBase {
    private final DefinitionNode oldNode;
    private final List<ConfigNodeEdit> entries;
    private final List<Integer> indices = new ArrayList<>();
    private final DefinitionNode parent;
    private final int oldIndex;
    private final String destinationPath;
    private final DefinitionTreePanel tree;

    public InsertEntriesEdit(DefinitionNode oldNode, List<ConfigNodeEdit> entries, DefinitionNode parent, int oldIndex, String destinationPath,
                             DefinitionTreePanel tree, String name, ViewActivator activator, ChangeTarget target) {
        super(name, activator, tree.getTree(), target);
        this.oldNode = oldNode;
        // The list is copied, so later changes to the caller's list do not change what undo and
        // redo move.
        this.entries = new ArrayList<>(entries);
        this.parent = parent;
        this.oldIndex = oldIndex;
        this.destinationPath = destinationPath;
        this.tree = tree;
        for (ConfigNodeEdit entry : entries) {
            indices.add(parent.getIndex(entry));
        }
    }

    @Override
    protected void undoChange() {
        ConfigTreeModel model = tree.getTreeModel();
        for (ConfigNodeEdit entry : entries) {
            // Entries without a parent are skipped, so only attached nodes are removed.
            if (entry.getParent() != null) {
                model.removeNodeFromParent(entry);
            }
        }
        if (destinationPath != null && oldNode instanceof ConfigNodeEdit edit) {
            edit.getConfig().setMountPoint(destinationPath);
        }
        // The old index is clamped to the children present now. For example, index 5 with 3
        // children left inserts at 3, and a negative index inserts at 0.
        model.insertNodeInto(oldNode, parent, Math.max(0, Math.min(oldIndex, parent.getChildCount())));
        finish(oldNode);
    }

    @Override
    protected void redoChange() {
        ConfigTreeModel model = tree.getTreeModel();
        if (oldNode.getParent() != null) {
            model.removeNodeFromParent(oldNode);
        }
        for (int i = 0; i < entries.size(); i++) {
            int index = indices.get(i);
            // A negative recorded index appends the entry. Otherwise the index is capped at the
            // current child count, and inserting in list order lets earlier entries fill the
            // positions that later indices count on.
            model.insertNodeInto(entries.get(i), parent, index < 0 ? parent.getChildCount() : Math.min(index, parent.getChildCount()));
        }
        // The first replacement is selected; with no replacements nothing is selected.
        finish(entries.isEmpty() ? null : entries.getFirst());
    }

    private void finish(DefinitionNode selectedNode) {
        tree.synchronizeConfig();
        // Only a node that is still attached is selected.
        if (selectedNode != null && selectedNode.getParent() != null) {
            tree.selectNode(selectedNode);
        }
    }
}
