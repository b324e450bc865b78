/*
 * Undoable change to one folder's mode override. It keeps the old and new flag and permission text
 * for a single permission node. Undo or redo writes one of the two pairs back, then refreshes the
 * tree row and the configuration.
 */
package com.install4j.files.editor;

import com.install4j.filenodes.config.PermissionNode;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

/**
 * The executable flag and the permissions of a folder in the distribution tree were changed.
 */
public class FolderPropertiesEdit extends SelectorBase {
    private final PermissionNode node;
    private final boolean executableOld;
    private final boolean executableNew;
    private final String permissionsOld;
    private final String permissionsNew;
    private final FileSetTree tree;

    public FolderPropertiesEdit(PermissionNode node, boolean executableOld, boolean executableNew, String permissionsOld, String permissionsNew,
                                FileSetTree tree, String name, ViewActivator activator, ChangeTarget target) {
        super(name, activator, tree.getTree(), target);
        this.node = node;
        this.executableOld = executableOld;
        this.executableNew = executableNew;
        this.permissionsOld = permissionsOld;
        this.permissionsNew = permissionsNew;
        this.tree = tree;
    }

    @Override
    protected void undoChange() {
        apply(executableOld, permissionsOld);
    }

    @Override
    protected void redoChange() {
        apply(executableNew, permissionsNew);
    }

    /**
     * Both values are set before nodeChanged so that the redrawn row shows them. synchronizeConfig
     * then runs, and the node is selected again in the tree.
     */
    private void apply(boolean executable, String permissions) {
        node.setExecutable(executable);
        node.setPermissions(permissions);
        tree.getTreeModel().nodeChanged(node);
        tree.synchronizeConfig();
        tree.selectNode(node);
    }
}
