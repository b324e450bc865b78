/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.Expandable: only the members this
 * project calls.
 */
package com.jidesoft.grid;

import java.util.List;

/**
 * A tree node with child rows that can be shown (expanded) or hidden (collapsed).
 */
public interface Expandable {
    boolean isExpandable();

    void setExpandable(boolean expandable);

    boolean isExpanded();

    void setExpanded(boolean expanded);

    boolean hasChildren();

    /**
     * The children at the time of the call (a copy, so the tree may be changed while it is
     * iterated); empty if there are none.
     */
    @SuppressWarnings("rawtypes")
    List getChildren();

    int getChildrenCount();

    Object getChildAt(int index);

    /**
     * Position of the child among this node's children, or -1.
     */
    int getChildIndex(Object child);

    Object addChild(Object child);

    Object addChild(int index, Object child);

    boolean removeChild(Object child);

    void removeAllChildren();

    Expandable getParent();

    void setParent(Expandable parent);

    int getLevel();
}
