package com.welneria.internal.gui.property;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a property value as plain text on one line; line breaks are shown as spaces.
 */
public class PlainTextCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString().replace('\r', ' ').replace('\n', ' ');
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
