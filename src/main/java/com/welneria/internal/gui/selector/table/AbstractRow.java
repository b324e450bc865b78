package com.welneria.internal.gui.selector.table;

import com.jidesoft.validation.ValidationResult;

/**
 * Row of a {@link TableSelector}: it holds the text of one element, shown in the selector's main
 * column. Other columns are empty unless a subclass fills them.
 */
public abstract class AbstractRow<C extends Enum<C>> extends TableRow<C> {
    private final TableSelector selector;
    private String text;

    protected AbstractRow(String text, TableSelector selector) {
        this.text = text == null ? "" : text;
        this.selector = selector;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public TableSelector getSelector() {
        return selector;
    }

    protected boolean isMainColumn(C column) {
        return selector != null && column == selector.getMainColumn();
    }

    @Override
    protected Object getValueAt(C column) {
        return isMainColumn(column) ? text : null;
    }

    @Override
    protected void setValueAt(Object value, C column) {
        if (isMainColumn(column)) {
            String newText = value == null ? "" : value.toString();
            if (!newText.equals(text)) {
                text = newText;
                selector.modified();
            }
        }
    }

    /**
     * Checks the row's text as if it had just been entered in the main column.
     */
    @SuppressWarnings("unchecked")
    public ValidationResult validate() {
        C mainColumn = selector == null ? null : (C)selector.getMainColumn();
        return validate(text, text, mainColumn, selector);
    }
}
