package com.welneria.internal.gui.selector.table;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Table selector for a list of simple elements. Each element is shown as the text of one row in
 * the main column; {@link #parseElement(String)} and {@link #formatElement(Object)} convert between
 * the text and the element.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class TableSelector extends SelectorTablePanel {

    protected TableSelector(Component parentComponent) {
        super(parentComponent);
    }

    /**
     * Creates the row for the text of an element.
     */
    protected abstract AbstractRow createElement(String text);

    /**
     * The column that shows the element text.
     */
    @NotNull
    protected abstract ColumnSpecProvider getMainColumn();

    @NotNull
    protected Object parseElement(@NotNull String text) {
        return text;
    }

    @NotNull
    protected String formatElement(@NotNull Object value) {
        return value.toString();
    }

    protected int getMainColumnIndex() {
        ColumnSpecProvider[] providers = getColumnSpecsProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i] == getMainColumn()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The elements parsed from the rows' texts, in table order. Rows with blank text are skipped.
     */
    @Override
    public List<Object> getElements() {
        List<Object> elements = new ArrayList<>();
        for (AbstractRow row : getRows()) {
            String text = row.getText().trim();
            if (!text.isEmpty()) {
                elements.add(parseElement(text));
            }
        }
        return elements;
    }

    /**
     * Replaces the rows. Rows are taken as they are; other elements get a row for their text.
     */
    @Override
    public void setElements(List elements) {
        List<AbstractRow> rows = new ArrayList<>();
        for (Object element : elements) {
            rows.add(element instanceof AbstractRow row ? row : createElement(formatElement(element)));
        }
        super.setElements(rows);
    }

    public List<AbstractRow> getRows() {
        return super.getElements();
    }

    /**
     * The texts of the rows, blank ones left out.
     */
    public List<String> getValues() {
        stopCellEditing();
        List<String> values = new ArrayList<>();
        for (AbstractRow row : getRows()) {
            String text = row.getText().trim();
            if (!text.isEmpty()) {
                values.add(text);
            }
        }
        return values;
    }

    public void setValues(List<String> values) {
        List<AbstractRow> rows = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                rows.add(createElement(value));
            }
        }
        super.setElements(rows);
    }

    /**
     * Adds an empty row and opens its editor; the row goes away again if nothing is entered.
     */
    @Override
    protected void doAdd() {
        AbstractRow row = createElement("");
        addTopLevelElement(row);
        editRow(row, getMainColumnIndex(), true, EmptyRowMode.ALL_EMPTY);
        modified();
    }

    @Override
    protected boolean isEditSupported() {
        return true;
    }

    @Override
    protected void doEdit() {
        AbstractRow row = (AbstractRow)getSelectedRow();
        if (row != null) {
            editRow(row, getMainColumnIndex(), true, EmptyRowMode.KEEP);
        }
    }
}
