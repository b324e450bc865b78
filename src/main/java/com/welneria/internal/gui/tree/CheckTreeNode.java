package com.welneria.internal.gui.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Node of a {@link CheckTree}: it has a check box whose state the user toggles while the node is
 * enabled and changeable.
 */
public class CheckTreeNode extends BaseTreeNode {
    private final DefaultTreeModel model;
    private boolean selected;

    public CheckTreeNode(DefaultTreeModel model, boolean selected) {
        this.model = model;
        this.selected = selected;
    }

    public DefaultTreeModel getModel() {
        return model;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the state as the user would: the change is reported to {@link #selectionChanged()}.
     */
    public void setSelected(boolean selected) {
        setSelected(selected, true);
    }

    /**
     * @param notify false changes the state without calling {@link #selectionChanged()}, for example
     *               when an undo restores it
     */
    public void setSelected(boolean selected, boolean notify) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (model != null) {
            model.nodeChanged(this);
        }
        if (notify) {
            selectionChanged();
        }
    }

    /**
     * Called after the user changed the state. The default tells a {@link CheckTreeModel}.
     */
    protected void selectionChanged() {
        if (model instanceof CheckTreeModel checkTreeModel) {
            checkTreeModel.nodeSelectionChanged(this);
        }
    }

    public boolean hasSelectedAncestor() {
        for (TreeNode node = getParent(); node != null; node = node.getParent()) {
            if (node instanceof CheckTreeNode checkNode && checkNode.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * False shows the check box but does not let the user change it.
     */
    public boolean isChangeable() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    protected String getNodeText() {
        Object userObject = getUserObject();
        return userObject == null ? "" : userObject.toString();
    }

    /**
     * What the renderer shows: the node text unless a subclass supplies something else, such as a
     * component.
     */
    public Object getDisplayValue() {
        return getNodeText();
    }

    public Icon getLeafIcon() {
        return null;
    }

    public Icon getOpenIcon() {
        return null;
    }

    public Icon getClosedIcon() {
        return null;
    }

    @Override
    public String toString() {
        return getNodeText();
    }
}
