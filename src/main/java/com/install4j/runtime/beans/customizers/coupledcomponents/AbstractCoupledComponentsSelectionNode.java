/*
 * Base check-tree node for the coupled components tree that records every selection change as an
 * undoable edit in the undo manager of the customizer's view. Subclasses supply the id and the
 * undo text. On undo and redo, the edit looks the node up again by id among the root's children
 * before applying the state. That way it acts on the node that currently carries the id rather
 * than on a captured node object.
 */
package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.welneria.internal.gui.tree.CheckTreeNode;
import com.install4j.beancatalog.BasePanel;
import com.install4j.undo2.TableEditState;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractCoupledComponentsSelectionNode extends CheckTreeNode {

    protected AbstractCoupledComponentsSelectionNode(CoupledComponentsSelectionModel model, boolean leaf) {
        super(model, leaf);
    }

    @Override
    public CoupledComponentsSelectionModel getModel() {
        // Narrows the model to the type the constructor accepts.
        return (CoupledComponentsSelectionModel) super.getModel();
    }

    public abstract String getId();

    protected abstract String getUndoText();

    @Override
    protected void selectionChanged() {
        // The superclass update runs first, so isSelected already reports the new state when the
        // edit captures it.
        super.selectionChanged();
        BasePanel view = getModel().getCustomizer().getView();
        ChangeTarget target = view.getChangeTarget();
        target.getUndoManager().addEdit(new CoupledComponentSelectedEdit(isSelected(),
                getUndoText(), new TableEditState(view.getSelector()),
                getModel().getCustomizer().getCheckTree(), target));
    }

    private class CoupledComponentSelectedEdit extends SelectorBase {
        /**
         * The state after the change; undo applies its negation.
         */
        private boolean selected;

        public CoupledComponentSelectedEdit(boolean selected, String undoText, ViewActivator treeViewActivator, JComponent component, ChangeTarget changeTarget) {
            super(undoText, treeViewActivator, component, changeTarget);
            this.selected = selected;
        }

        @Override
        protected void undoChange() {
            applySelected(!selected);
        }

        @Override
        protected void redoChange() {
            applySelected(selected);
        }

        private void applySelected(boolean selected) {
            AbstractCoupledComponentsSelectionNode refreshedNode = refreshNode();
            refreshedNode.setSelected(selected, false);
        }

        // Finds the root child with this node's id, falling back to this node.
        private AbstractCoupledComponentsSelectionNode refreshNode() {
            // Only direct children of the root are searched, so a match deeper in the tree is not
            // found and the original node is used instead.
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) AbstractCoupledComponentsSelectionNode.this.getModel().getRoot();
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AbstractCoupledComponentsSelectionNode child = (AbstractCoupledComponentsSelectionNode) root.getChildAt(i);
                if (AbstractCoupledComponentsSelectionNode.this.getId().equals(child.getId())) {
                    return child;
                }
            }
            return AbstractCoupledComponentsSelectionNode.this;
        }

    }

}
