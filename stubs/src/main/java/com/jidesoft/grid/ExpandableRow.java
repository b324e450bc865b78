/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.ExpandableRow: only the members
 * this project calls.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row with child rows. Children added or removed while the row is shown in a
 * {@link TreeTableModel} are shown or hidden at once.
 */
public abstract class ExpandableRow implements Row, Expandable, Cloneable {
    private Expandable parent;
    private List<Object> children;
    private boolean expanded;
    private boolean expandable = true;

    protected ExpandableRow() {
    }

    protected ExpandableRow(List<?> children) {
        setChildren(children);
    }

    @Override
    public Expandable getParent() {
        return parent;
    }

    @Override
    public void setParent(Expandable parent) {
        this.parent = parent;
    }

    @Override
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    @Override
    public boolean isExpandable() {
        return expandable;
    }

    @Override
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            treeChanged();
        }
    }

    @Override
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List getChildren() {
        return children == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(children));
    }

    /**
     * Replaces all children; each new child gets this row as its parent.
     */
    public void setChildren(List<?> newChildren) {
        if (children != null) {
            for (Object child : children) {
                detach(child);
            }
        }
        children = null;
        if (newChildren != null) {
            for (Object child : newChildren) {
                attach(child);
                childList().add(child);
            }
        }
        treeChanged();
    }

    @Override
    public int getChildrenCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public int getChildIndex(Object child) {
        if (children == null) {
            return -1;
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object addChild(Object child) {
        return addChild(getChildrenCount(), child);
    }

    @Override
    public Object addChild(int index, Object child) {
        if (child == null) {
            return null;
        }
        attach(child);
        childList().add(Math.max(0, Math.min(index, getChildrenCount())), child);
        treeChanged();
        return child;
    }

    @Override
    public boolean removeChild(Object child) {
        int index = getChildIndex(child);
        if (index < 0) {
            return false;
        }
        children.remove(index);
        detach(child);
        treeChanged();
        return true;
    }

    @Override
    public void removeAllChildren() {
        setChildren(null);
    }

    private List<Object> childList() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    private void attach(Object child) {
        if (child instanceof Row row) {
            Expandable oldParent = row.getParent();
            if (oldParent != null && oldParent != this) {
                oldParent.removeChild(child);
            }
            row.setParent(this);
        }
    }

    private void detach(Object child) {
        if (child instanceof Row row && row.getParent() == this) {
            row.setParent(null);
        }
    }

    /**
     * The model showing this row's tree, found through the root; null if the tree is not shown.
     */
    protected TreeTableModel<?> getTreeTableModel() {
        Expandable node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node instanceof TreeTableModel.RootRow root ? root.getModel() : null;
    }

    /**
     * Lets the model that shows this row update its visible rows.
     */
    protected void treeChanged() {
        TreeTableModel<?> model = getTreeTableModel();
        if (model != null) {
            model.rowsChanged();
        }
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
    }

    /**
     * A shallow copy: the copy shares the children list's elements but is not in any tree.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ExpandableRow copy = (ExpandableRow) super.clone();
        copy.parent = null;
        copy.children = children == null ? null : new ArrayList<>(children);
        return copy;
    }
}
