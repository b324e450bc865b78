/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.StyledTableCellRenderer: only the
 * members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.StyledLabel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that is a {@link StyledLabel}, so a cell can show text in several styles.
 * The table's colours and font are applied first; subclasses then set text, style ranges and icon
 * in {@link #customizeStyledLabel}.
 */
public class StyledTableCellRenderer extends StyledLabel implements TableCellRenderer {
    private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    public StyledTableCellRenderer() {
        setOpaque(true);
        setBorder(NO_FOCUS_BORDER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null) {
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setFont(table.getFont());
            setEnabled(table.isEnabled());
        }
        customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
        return this;
    }

    /**
     * Sets the label's text (with style ranges) and icon for the cell; by default the value's text.
     */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        clearStyleRanges();
        setIcon(null);
        setText(value == null ? "" : value.toString());
    }
}
