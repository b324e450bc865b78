package com.welneria.internal.gui.tree;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The path of a tree table row: its ancestors from the top level down to the row itself. The
 * hidden root of the model is not part of the path.
 */
public final class TreeRowPaths {
    private final Row[] rows;

    private TreeRowPaths(Row[] rows) {
        this.rows = rows;
    }

    public static TreeRowPaths of(Row row) {
        Deque<Row> path = new ArrayDeque<>();
        Row current = row;
        while (current != null && current.getLevel() >= 0) {
            path.addFirst(current);
            Expandable parent = current.getParent();
            current = parent instanceof Row parentRow ? parentRow : null;
        }
        return new TreeRowPaths(path.toArray(new Row[0]));
    }

    /**
     * The rows of the path, top level first.
     */
    public Row[] rows() {
        return rows.clone();
    }
}
