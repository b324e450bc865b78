/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.ContextSensitiveCellRenderer:
 * only the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders a value as the text its converter gives. The type and converter context are those of
 * the row's {@link Property} when the table shows a {@link PropertyTableModel}, else the ones set
 * here (the value's class if no type is set).
 */
public class ContextSensitiveCellRenderer extends DefaultTableCellRenderer {
    private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    static {
        ObjectConverterManager.initDefaultConverter();
    }

    private Class<?> type;
    private ConverterContext converterContext;

    public ContextSensitiveCellRenderer() {
    }

    public ContextSensitiveCellRenderer(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        Class<?> cellType = type;
        ConverterContext context = converterContext;
        Property property = propertyAt(table, row);
        if (property != null) {
            cellType = property.getType();
            context = property.getConverterContext();
        }
        setText(toText(value, cellType, context));
        return this;
    }

    /**
     * The converter's text for the value; empty for null.
     */
    protected String toText(Object value, Class<?> cellType, ConverterContext context) {
        if (value == null) {
            return "";
        }
        if (cellType == null || !cellType.isInstance(value) && !cellType.isPrimitive()) {
            cellType = value.getClass();
        }
        String text = ObjectConverterManager.toString(value, cellType, context);
        return text != null ? text : "";
    }

    static Property propertyAt(JTable table, int row) {
        if (table != null) {
            TableModel model = table.getModel();
            if (model instanceof PropertyTableModel<?> propertyModel) {
                return propertyModel.getPropertyAt(row);
            }
        }
        return null;
    }

    /**
     * Gives the component the table's selection or normal colours, its font, and the focus border
     * of a focused cell.
     */
    public static void installColorFontAndBorder(JTable table, JComponent component, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table == null) {
            return;
        }
        if (isSelected) {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
        } else {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        }
        component.setFont(table.getFont());
        Border border = null;
        if (hasFocus) {
            border = isSelected ? UIManager.getBorder("Table.focusSelectedCellHighlightBorder") : null;
            if (border == null) {
                border = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
        }
        component.setBorder(border != null ? border : NO_FOCUS_BORDER);
    }
}
