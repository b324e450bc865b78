/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.ContextSensitiveCellEditor: only
 * the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * Base of the cell editors that convert between text and values with a converter chosen by type
 * and {@link ConverterContext}; in a property table these come from the edited {@link Property}.
 */
public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * Border of the editing component inside a cell.
     */
    public static final Border DEFAULT_CELL_EDITOR_BORDER = BorderFactory.createEmptyBorder(0, 1, 0, 1);

    static {
        ObjectConverterManager.initDefaultConverter();
    }

    private Class<?> type;
    private ConverterContext converterContext;
    private EditorContext editorContext;
    private ObjectConverter converter;
    private int clickCountToStart = 1;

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

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    /**
     * The converter set here, or else the one registered for the type and converter context.
     */
    public ObjectConverter getConverter() {
        if (converter != null) {
            return converter;
        }
        return ObjectConverterManager.getConverter(type != null ? type : String.class, converterContext);
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    public int getClickCountToStart() {
        return clickCountToStart;
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent mouseEvent) {
            return mouseEvent.getClickCount() >= clickCountToStart;
        }
        return true;
    }

    /**
     * Takes type and contexts from the property edited in the row, if the table shows properties.
     */
    protected void configureFromTable(JTable table, int row) {
        Property property = ContextSensitiveCellRenderer.propertyAt(table, row);
        if (property != null) {
            if (property.getType() != null) {
                setType(property.getType());
            }
            setConverterContext(property.getConverterContext());
            setEditorContext(property.getEditorContext());
        }
    }

    /**
     * The value's text through the converter; empty for null.
     */
    protected String toText(Object value) {
        if (value == null) {
            return "";
        }
        ObjectConverter objectConverter = getConverter();
        String text = objectConverter != null ? objectConverter.toString(value, converterContext) : value.toString();
        return text != null ? text : "";
    }

    /**
     * The value for the text through the converter; the text itself for String or unknown types.
     */
    protected Object fromText(String text) {
        if (type == null || type == String.class) {
            return text;
        }
        ObjectConverter objectConverter = getConverter();
        return objectConverter != null ? objectConverter.fromString(text, converterContext) : text;
    }
}
