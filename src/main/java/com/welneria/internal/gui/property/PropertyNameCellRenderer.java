package com.welneria.internal.gui.property;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the name column of a property table: a gutter at the left edge, the property's leading
 * icon indented by its level, and its display name. Category rows are shown in bold.
 */
public class PropertyNameCellRenderer extends DefaultTableCellRenderer {
    protected static final int GUTTER_WIDTH = 16;
    private static final int LEVEL_INDENT = 12;

    private Property property;

    /**
     * The property of the row being rendered.
     */
    protected Property getProperty() {
        return property;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        property = table instanceof PropertyTable propertyTable ? propertyTable.getPropertyAt(row) : null;
        String text = property != null ? property.getDisplayName() : value == null ? "" : value.toString();
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        int level = property != null ? Math.max(0, property.getLevel()) : 0;
        setBorder(BorderFactory.createEmptyBorder(0, GUTTER_WIDTH + level * LEVEL_INDENT, 0, 2));
        setIcon(property != null ? getLeadingIcon() : null);
        Font font = table.getFont();
        setFont(property != null && property.isCategoryRow() ? font.deriveFont(Font.BOLD) : font);
        return this;
    }

    /**
     * The icon before the name; none by default.
     */
    protected Icon getLeadingIcon() {
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintGutter(g, getHeight());
    }

    /**
     * Paints the gutter strip at the left edge.
     *
     * @param markWidth the height of the gutter
     */
    protected void paintGutter(Graphics g, int markWidth) {
        Color gutter = UIManager.getColor("Table.gridColor");
        if (gutter != null) {
            g.setColor(gutter);
            g.drawLine(GUTTER_WIDTH - 1, 0, GUTTER_WIDTH - 1, markWidth);
        }
    }
}
