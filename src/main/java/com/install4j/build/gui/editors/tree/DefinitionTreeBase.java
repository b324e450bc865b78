package com.install4j.build.gui.editors.tree;

import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.definition.tree.FolderNode;

import javax.swing.event.TreeSelectionEvent;

/**
 * Definition tree that is shown next to the editor of its selected node: selecting a node opens
 * it in the {@link DefinitionEditor}, so there is no separate edit action.
 */
public abstract class DefinitionTreeBase extends DefinitionTreePanel {
    private final DefinitionEditor editor;

    protected DefinitionTreeBase(DefinitionEditor editor) {
        super(editor.getFrame());
        this.editor = editor;
    }

    public DefinitionEditor getEditor() {
        return editor;
    }

    @Override
    protected void editContentNode(BaseNode contentNode) {
        editor.editNode(contentNode);
    }

    @Override
    protected void showFolderProperties(FolderNode folderNode) {
        editor.editNode(folderNode);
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

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        super.valueChanged(e);
        // the listener is registered by the super constructor, before the editor is assigned
        if (editor != null) {
            editor.onNodeSelected(getSelectedNode());
        }
    }

    /**
     * Commits a name that is still being edited in the tree.
     */
    public void stopEditing() {
        getTree().stopEditing();
    }
}
