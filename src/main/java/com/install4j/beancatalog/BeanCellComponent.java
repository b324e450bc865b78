package com.install4j.beancatalog;

import com.welneria.internal.gui.treetable.CellRendererPanel;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renderer of the bean column of a bean selector: each row is drawn by the renderer that the
 * selector gives for the row's config.
 */
public class BeanCellComponent extends CellRendererPanel {
    private final BeanSelector selector;

    public BeanCellComponent(BeanSelector selector) {
        this.selector = selector;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object element = value instanceof ConfigTableRow ? ((ConfigTableRow)value).getConfig() : value;
        if (element == null) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        return selector.rowFor(element).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
