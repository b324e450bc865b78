/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.TreeTable: only the members this
 * project calls.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table showing a {@link TreeTableModel}: the first column is indented by the row's level and
 * carries an expand/collapse handle for rows with children. A click on the handle (or a double
 * click on the row, if enabled) expands or collapses the row; so do the Right and Left keys.
 */
public class TreeTable extends JTable {
    private static final int INDENT = 16;

    private boolean doubleClickEnabled = true;
    private final TreeCellRenderer treeRenderer = new TreeCellRenderer();

    public TreeTable() {
        this(null);
    }

    public TreeTable(TableModel model) {
        super(model);
        setShowGrid(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                Row row = expandableRowAtPoint(e.getPoint());
                if (row instanceof Expandable expandable && expandable.hasChildren() && (isOnHandle(e.getPoint()) || doubleClickEnabled && e.getClickCount() == 2)) {
                    toggle(expandable);
                }
            }
        });
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "expandRow");
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "collapseRow");
        getActionMap().put("expandRow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                if (row >= 0) {
                    expandRow(row, true);
                }
            }
        });
        getActionMap().put("collapseRow", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getSelectedRow();
                if (row >= 0) {
                    expandRow(row, false);
                }
            }
        });
    }

    public TreeTableModel<?> getTreeTableModel() {
        TableModel model = getModel();
        return model instanceof TreeTableModel<?> treeModel ? treeModel : null;
    }

    public boolean isDoubleClickEnabled() {
        return doubleClickEnabled;
    }

    /**
     * Whether a double click on a row with children expands or collapses it.
     */
    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }

    /**
     * The row at the index of the table (view index), or null.
     */
    public Row getRowAt(int rowIndex) {
        TreeTableModel<?> model = getTreeTableModel();
        if (model == null || rowIndex < 0 || rowIndex >= getRowCount()) {
            return null;
        }
        return model.getRowAt(convertRowIndexToModel(rowIndex));
    }

    /**
     * The table (view) index of the row, or -1 if it is not shown.
     */
    public int getRowIndex(Row row) {
        TreeTableModel<?> model = getTreeTableModel();
        if (model == null || row == null) {
            return -1;
        }
        int modelIndex = model.getRowIndex(row);
        return modelIndex < 0 ? -1 : convertRowIndexToView(modelIndex);
    }

    /**
     * The row whose expansion a click at the point toggles, or null.
     */
    public Row expandableRowAtPoint(Point point) {
        int row = rowAtPoint(point);
        if (row < 0) {
            return null;
        }
        Row r = getRowAt(row);
        return r instanceof Expandable ? r : null;
    }

    private boolean isOnHandle(Point point) {
        int row = rowAtPoint(point);
        int column = columnAtPoint(point);
        if (row < 0 || column < 0 || convertColumnIndexToModel(column) != 0) {
            return false;
        }
        Row r = getRowAt(row);
        Rectangle cell = getCellRect(row, column, false);
        int handleStart = cell.x + Math.max(0, r.getLevel()) * INDENT;
        return point.x >= handleStart && point.x < handleStart + INDENT;
    }

    private void toggle(Expandable row) {
        setExpanded(row, !row.isExpanded());
    }

    private void setExpanded(Expandable row, boolean expand) {
        if (row.isExpanded() == expand || !row.hasChildren()) {
            return;
        }
        Row selected = getSelectedRow() >= 0 ? getRowAt(getSelectedRow()) : null;
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        row.setExpanded(expand);
        if (selected != null) {
            int index = getRowIndex(selected);
            if (index < 0 && row instanceof Row r) {
                index = getRowIndex(r);
            }
            if (index >= 0) {
                getSelectionModel().setSelectionInterval(index, index);
            }
        }
    }

    /**
     * Expands or collapses the row at the table index.
     */
    public void expandRow(int rowIndex, boolean expand) {
        Row row = getRowAt(rowIndex);
        if (row instanceof Expandable expandable) {
            setExpanded(expandable, expand);
        }
    }

    public void expandAll() {
        TreeTableModel<?> model = getTreeTableModel();
        if (model != null) {
            model.expandAll(true);
        }
    }

    public void collapseAll() {
        TreeTableModel<?> model = getTreeTableModel();
        if (model != null) {
            model.expandAll(false);
        }
    }

    /**
     * The renderer of the cell without the tree decoration of the first column.
     */
    public TableCellRenderer getActualCellRenderer(int row, int column) {
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = getActualCellRenderer(row, column);
        if (getTreeTableModel() != null && convertColumnIndexToModel(column) == 0) {
            treeRenderer.actual = renderer;
            return treeRenderer;
        }
        return renderer;
    }

    /**
     * The cell under the point: column in {@code x}, row in {@code y}.
     */
    public Point getCellAt(Point point) {
        return new Point(columnAtPoint(point), rowAtPoint(point));
    }

    /**
     * Decorates the first column's renderer with indentation and the expand handle.
     */
    private final class TreeCellRenderer implements TableCellRenderer {
        private TableCellRenderer actual;
        private final JPanel panel = new JPanel(new BorderLayout()) {
            @Override
            public void setBounds(int x, int y, int width, int height) {
                super.setBounds(x, y, width, height);
                // a renderer is laid out when the cell's bounds are given, also outside a shown window
                doLayout();
            }
        };
        private final JLabel handle = new JLabel();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = actual.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Row r = getRowAt(row);
            int level = r != null ? Math.max(0, r.getLevel()) : 0;
            Icon icon = null;
            if (r instanceof Expandable expandable && expandable.getChildren().stream().anyMatch(child -> !(child instanceof Property property && property.isHidden()))) {
                icon = UIManager.getIcon(expandable.isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon");
            }
            handle.setIcon(icon);
            handle.setPreferredSize(new java.awt.Dimension(INDENT, 1));
            handle.setHorizontalAlignment(JLabel.CENTER);
            panel.removeAll();
            panel.setBorder(BorderFactory.createEmptyBorder(0, level * INDENT, 0, 0));
            panel.add(handle, BorderLayout.WEST);
            panel.add(component, BorderLayout.CENTER);
            panel.setOpaque(true);
            panel.setBackground(component.getBackground());
            if (component instanceof JComponent jc) {
                panel.setToolTipText(jc.getToolTipText());
            }
            return panel;
        }
    }
}
