/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.PropertyTable: only the members
 * this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of name/value rows for a {@link PropertyTableModel}: category rows group the properties,
 * nested properties expand under their parent. A value is shown by the renderer
 * {@link CellRendererManager} has for the property's type and {@link EditorContext} (else as the
 * converter's text) and edited with the editor {@link CellEditorManager} has (else check box,
 * choice of enum constants, or text field parsed by the converter).
 */
public class PropertyTable extends TreeTable {
    private TableCellRenderer propertyCellRenderer;
    private final ContextSensitiveCellRenderer valueRenderer = new ContextSensitiveCellRenderer();

    static {
        ObjectConverterManager.initDefaultConverter();
    }

    public PropertyTable() {
        this(new PropertyTableModel<>());
    }

    public PropertyTable(PropertyTableModel<?> model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getTableHeader().setReorderingAllowed(false);
        setToolTipText("");
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
    }

    /**
     * The model, if it is a property table model (else null).
     */
    public PropertyTableModel<?> getPropertyTableModel() {
        TableModel model = getModel();
        return model instanceof PropertyTableModel<?> propertyModel ? propertyModel : null;
    }

    /**
     * The property shown at the table row, or null.
     */
    public Property getPropertyAt(int row) {
        Row r = getRowAt(row);
        return r instanceof Property property ? property : null;
    }

    /**
     * The property of the selected row, or null.
     */
    public Property getSelectedProperty() {
        int row = getSelectedRow();
        return row >= 0 ? getPropertyAt(row) : null;
    }

    /**
     * The table row showing the property with the name (or full name), or -1.
     */
    public int getRowForProperty(String name) {
        for (int i = 0; i < getRowCount(); i++) {
            Property property = getPropertyAt(i);
            if (property != null && !property.isCategoryRow() && (name.equals(property.getFullName()) || name.equals(property.getName()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The property the model holds now under the same full name as the given one (the model may
     * have been rebuilt with new property objects); the given one if there is none.
     */
    public Property findProperty(Property property) {
        PropertyTableModel<?> model = getPropertyTableModel();
        if (model != null && property != null && property.getFullName() != null) {
            Property current = model.getProperty(property.getFullName());
            if (current != null) {
                return current;
            }
        }
        return property;
    }

    /**
     * Renderer of the name column.
     */
    protected TableCellRenderer createPropertyCellRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                Property property = getPropertyAt(row);
                if (property != null) {
                    setText(property.getDisplayName());
                    setFont(property.isCategoryRow() ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
                    setToolTipText(property.getDescription());
                }
                return this;
            }
        };
    }

    private TableCellRenderer getPropertyCellRenderer() {
        if (propertyCellRenderer == null) {
            propertyCellRenderer = createPropertyCellRenderer();
        }
        return propertyCellRenderer;
    }

    @Override
    public TableCellRenderer getActualCellRenderer(int row, int column) {
        Property property = getPropertyAt(row);
        if (property == null) {
            return super.getActualCellRenderer(row, column);
        }
        if (convertColumnIndexToModel(column) == Property.COLUMN_NAME) {
            return getPropertyCellRenderer();
        }
        if (!property.isCategoryRow()) {
            TableCellRenderer renderer = CellRendererManager.getRenderer(property.getType(), property.getEditorContext());
            if (renderer != null) {
                return renderer;
            }
        }
        return valueRenderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        Property property = getPropertyAt(row);
        if (property == null || convertColumnIndexToModel(column) != Property.COLUMN_VALUE) {
            return super.getCellEditor(row, column);
        }
        CellEditor editor = CellEditorManager.getEditor(property.getType(), property.getEditorContext());
        if (editor instanceof TableCellEditor tableCellEditor) {
            if (editor instanceof ContextSensitiveCellEditor contextEditor) {
                contextEditor.setType(property.getType());
                contextEditor.setConverterContext(property.getConverterContext());
                contextEditor.setEditorContext(property.getEditorContext());
            }
            return tableCellEditor;
        }
        return createDefaultEditor(property);
    }

    /**
     * Editor for a property without a registered editor.
     */
    private TableCellEditor createDefaultEditor(Property property) {
        Class<?> type = property.getType();
        if (type == Boolean.class || type == boolean.class) {
            JCheckBox checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JCheckBox.LEFT);
            return new DefaultCellEditor(checkBox);
        }
        if (type != null && type.isEnum()) {
            JComboBox<Object> comboBox = new JComboBox<>(type.getEnumConstants());
            return new DefaultCellEditor(comboBox);
        }
        return new ConvertingTextCellEditor(type, property.getConverterContext());
    }

    /**
     * Whether the cell needs a tooltip showing its whole text: when the text does not fit.
     */
    protected boolean needToolTip(int row, int column, MouseEvent e) {
        TableCellRenderer renderer = getCellRenderer(row, column);
        Component component = prepareRenderer(renderer, row, column);
        Rectangle cell = getCellRect(row, column, false);
        return component.getPreferredSize().width > cell.width;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        Point cell = getCellAt(e.getPoint());
        int row = cell.y;
        int column = cell.x;
        if (row < 0 || column < 0) {
            return null;
        }
        Property property = getPropertyAt(row);
        if (convertColumnIndexToModel(column) == Property.COLUMN_NAME && property != null && property.getDescription() != null) {
            return property.getDescription();
        }
        if (needToolTip(row, column, e)) {
            Component component = prepareRenderer(getActualCellRenderer(row, column), row, column);
            if (component instanceof javax.swing.JLabel label) {
                return label.getText();
            }
            if (component instanceof JComponent jComponent) {
                return jComponent.getToolTipText();
            }
        }
        return null;
    }

    /**
     * Text field editor that parses the text with the converter of the property's type.
     */
    private static final class ConvertingTextCellEditor extends DefaultCellEditor {
        private final Class<?> type;
        private final ConverterContext converterContext;

        ConvertingTextCellEditor(Class<?> type, ConverterContext converterContext) {
            super(new JTextField());
            this.type = type;
            this.converterContext = converterContext;
            setClickCountToStart(1);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            String text = value == null ? "" : ObjectConverterManager.toString(value, type != null && !type.isPrimitive() && type.isInstance(value) ? type : value.getClass(), converterContext);
            return super.getTableCellEditorComponent(table, text, isSelected, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            String text = (String) super.getCellEditorValue();
            if (type == null || type == String.class || type == Object.class) {
                return text;
            }
            if (text.isEmpty() && !type.isPrimitive()) {
                return null;
            }
            return ObjectConverterManager.fromString(text, type, converterContext);
        }

        @Override
        public boolean stopCellEditing() {
            String text = (String) super.getCellEditorValue();
            if (type != null && type != String.class && type != Object.class && !text.isEmpty() && getCellEditorValue() == null) {
                // text the converter cannot read is not taken
                ((JComponent) getComponent()).setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED));
                return false;
            }
            return super.stopCellEditing();
        }
    }
}
