package com.install4j.definition.tree;

import com.welneria.internal.gui.AppIcons;
import com.jidesoft.swing.StyledLabelBuilder;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Renders the nodes of a definition tree. Folders show their name with a folder icon; subclasses
 * render the content nodes in {@link #handleContentNode(BaseNode, StyledLabelBuilder)}.
 */
public abstract class DefinitionTreeRenderer extends StyledTreeCellRenderer {
    /**
     * The color of additional information after the name, such as IDs.
     */
    public static final Color COLOR_NOTE = Color.GRAY;

    private final DefinitionTreePanel definitionTree;
    private boolean exportToHTML;

    protected DefinitionTreeRenderer(DefinitionTreePanel definitionTree) {
        this.definitionTree = definitionTree;
    }

    public DefinitionTreePanel getDefinitionTree() {
        return definitionTree;
    }

    /**
     * Whether the renderer produces text for the HTML report rather than for the screen.
     */
    public boolean isExportToHTML() {
        return exportToHTML;
    }

    public void setExportToHTML(boolean exportToHTML) {
        this.exportToHTML = exportToHTML;
    }

    /**
     * Sets the icon and adds the text of a content node.
     */
    protected abstract void handleContentNode(BaseNode node, StyledLabelBuilder builder);

    /**
     * Sets the icon and adds the text of a folder.
     */
    protected void handleFolderNode(FolderNode node, StyledLabelBuilder builder, boolean expanded) {
        setIcon(AppIcons.FOLDER);
        builder.add(node.getName());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        StyledLabelBuilder builder = new StyledLabelBuilder();
        if (value instanceof BaseNode contentNode) {
            handleContentNode(contentNode, builder);
        } else if (value instanceof FolderNode folderNode) {
            handleFolderNode(folderNode, builder, expanded);
        } else {
            builder.add(String.valueOf(value));
        }
        builder.configure(this);
        if (selected) {
            setForeground(UIManager.getColor("Tree.selectionForeground"));
        }
        return this;
    }
}
