/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.Row: only the members this project
 * calls.
 */
package com.jidesoft.grid;

/**
 * One row of a {@link TreeTableModel}: its cells and its place in the tree.
 */
public interface Row {
    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);

    /**
     * The row or root this row hangs under; null if it is not in a tree.
     */
    Expandable getParent();

    void setParent(Expandable parent);

    /**
     * Depth below the (hidden) root of the tree: top-level rows have level 0.
     */
    int getLevel();
}
