package com.install4j.gui.views.common.definition;

import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.definition.tree.FolderNode;

import javax.swing.event.TreeSelectionEvent;

/**
 * A definition tree beside a detail panel: the selected node is shown and edited in the pages of
 * its {@link DefinitionPanel}, so the tree itself renames, adds and deletes nodes only.
 */
public abstract class DefinitionTree extends DefinitionTreePanel {
    private final DefinitionPanel panel;

    protected DefinitionTree(DefinitionPanel panel) {
        super(panel.getFrame());
        this.panel = panel;
    }

    public DefinitionPanel getPanel() {
        return panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        super.valueChanged(e);
        panel.showNode(getSelectedNode());
    }

    @Override
    protected void editContentNode(BaseNode contentNode) {
        panel.showNode(contentNode);
    }

    @Override
    protected void showFolderProperties(FolderNode folderNode) {
        panel.showNode(folderNode);
    }

    @Override
    protected boolean supportsEdit() {
        return false;
    }

    @Override
    protected boolean supportsFolderEdit() {
        return false;
    }

    @Override
    protected boolean isContentRenameable() {
        return true;
    }
}
