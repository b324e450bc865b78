/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.TreeTableModel: only the members
 * this project calls.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a tree of {@link Row}s. The rows hang under a hidden root
 * ({@link #getRoot()}); the table shows the top-level rows and, below each expanded row, its
 * children. Subclasses give the columns ({@link #getColumnCount()}, {@link #getColumnName(int)});
 * the cells come from the rows.
 *
 * @param <R> the row type
 */
public abstract class TreeTableModel<R extends Row> extends AbstractTableModel {
    private final RootRow root = new RootRow(this);
    private List<Row> visibleRows = new ArrayList<>();
    private boolean adjusting;

    protected TreeTableModel() {
    }

    protected TreeTableModel(List<? extends R> rows) {
        setOriginalRows(rows);
    }

    /**
     * The hidden root whose children are the top-level rows.
     */
    public ExpandableRow getRoot() {
        return root;
    }

    /**
     * Replaces all rows with the given top-level rows.
     */
    public void setOriginalRows(List<? extends R> rows) {
        adjusting = true;
        try {
            root.setChildren(rows != null ? new ArrayList<>(rows) : null);
        } finally {
            adjusting = false;
        }
        rowsChanged();
    }

    /**
     * The top-level rows.
     */
    @SuppressWarnings("unchecked")
    public List<R> getOriginalRows() {
        return (List<R>) new ArrayList<>(root.getChildren());
    }

    /**
     * All rows in tree order: with {@code all} also those under collapsed rows, else only the
     * shown ones.
     */
    @SuppressWarnings("unchecked")
    public List<R> getRows(boolean all) {
        if (!all) {
            return (List<R>) new ArrayList<>(visibleRows);
        }
        List<Row> rows = new ArrayList<>();
        collect(root, rows, true);
        return (List<R>) rows;
    }

    public List<R> getRows() {
        return getRows(false);
    }

    @Override
    public int getRowCount() {
        return visibleRows.size();
    }

    /**
     * The shown row at the index, or null if the index is out of range.
     */
    @SuppressWarnings("unchecked")
    public R getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < visibleRows.size() ? (R) visibleRows.get(rowIndex) : null;
    }

    /**
     * The index of the row among the shown rows, or -1 if it is not shown.
     */
    public int getRowIndex(Row row) {
        for (int i = 0; i < visibleRows.size(); i++) {
            if (visibleRows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null ? row.getValueAt(columnIndex) : null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        if (row != null) {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }

    /**
     * Adds a top-level row at the end.
     */
    public void addRow(R row) {
        root.addChild(row);
    }

    /**
     * Adds the row as child of {@code parent} (the root if null) at the index among its children.
     */
    public void addRow(Expandable parent, int index, Row row) {
        (parent != null ? parent : root).addChild(index, row);
    }

    public void addRow(Expandable parent, Row row) {
        Expandable target = parent != null ? parent : root;
        target.addChild(target.getChildrenCount(), row);
    }

    /**
     * Takes the row (with its children) out of the tree.
     */
    public void removeRow(Row row) {
        Expandable parent = row.getParent();
        if (parent != null) {
            parent.removeChild(row);
        }
    }

    public void removeAllRows() {
        root.removeAllChildren();
    }

    /**
     * Shows or hides the children of the row.
     */
    public void expandRow(Expandable row, boolean expand) {
        row.setExpanded(expand);
    }

    /**
     * Expands or collapses every row.
     */
    public void expandAll(boolean expand) {
        adjusting = true;
        try {
            setExpandedRecursively(root, expand);
        } finally {
            adjusting = false;
        }
        rowsChanged();
    }

    private void setExpandedRecursively(Expandable node, boolean expand) {
        for (Object child : node.getChildren()) {
            if (child instanceof Expandable expandable) {
                if (expandable.hasChildren()) {
                    expandable.setExpanded(expand);
                }
                setExpandedRecursively(expandable, expand);
            }
        }
    }

    /**
     * Recomputes the shown rows after the tree changed and tells the table. Rows that went as one
     * block are reported as deleted and the rows above them as updated; unchanged shown rows are
     * reported as updated. So the table keeps the selection of the other rows and repaints the
     * rows whose handle or text may have changed with the tree.
     */
    public void rowsChanged() {
        if (adjusting) {
            return;
        }
        List<Row> rows = new ArrayList<>();
        collect(root, rows, false);
        List<Row> old = visibleRows;
        visibleRows = rows;
        int first = 0;
        while (first < rows.size() && first < old.size() && rows.get(first) == old.get(first)) {
            first++;
        }
        int removed = old.size() - rows.size();
        for (int i = first; removed > 0 && i < rows.size(); i++) {
            if (rows.get(i) != old.get(i + removed)) {
                removed = 0;
            }
        }
        if (removed > 0) {
            fireTableRowsDeleted(first, first + removed - 1);
            if (first > 0) {
                fireTableRowsUpdated(0, first - 1);
            }
        } else if (rows.size() == old.size() && first == rows.size()) {
            if (!rows.isEmpty()) {
                fireTableRowsUpdated(0, rows.size() - 1);
            }
        } else {
            fireTableDataChanged();
        }
    }

    private static void collect(Expandable node, List<Row> rows, boolean all) {
        for (Object child : node.getChildren()) {
            // hidden properties and their children are not shown
            if (child instanceof Row row && (all || !(row instanceof Property property && property.isHidden()))) {
                rows.add(row);
                if (child instanceof Expandable expandable && (all || expandable.isExpanded())) {
                    collect(expandable, rows, all);
                }
            }
        }
    }

    /**
     * The hidden root of a model's tree; its children are the top-level rows (level 0).
     */
    static final class RootRow extends ExpandableRow {
        private final TreeTableModel<?> model;

        RootRow(TreeTableModel<?> model) {
            this.model = model;
        }

        TreeTableModel<?> getModel() {
            return model;
        }

        @Override
        public int getLevel() {
            return -1;
        }

        /**
         * The top-level rows are always shown.
         */
        @Override
        public boolean isExpanded() {
            return true;
        }

        @Override
        public Object getValueAt(int columnIndex) {
            return null;
        }
    }
}
