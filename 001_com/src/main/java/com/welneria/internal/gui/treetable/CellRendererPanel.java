package com.welneria.internal.gui.treetable;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that is a panel, for cells built from several components. The default takes
 * the table's colors for the selection state; subclasses fill the panel for the value.
 */
public class CellRendererPanel extends JPanel implements TableCellRenderer {

    public CellRendererPanel() {
    }

    public CellRendererPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
