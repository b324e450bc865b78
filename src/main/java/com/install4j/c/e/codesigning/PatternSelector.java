/*
 * A table selector for editing pattern strings, with PatternColumn as the only column,
 * PatternTableModel as the row type and a text editor on the pattern column.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.AbstractRow;
import com.welneria.internal.gui.selector.table.TableSelector;
import com.welneria.internal.gui.text.TextField;
import com.install4j.c.e.dialogs.TreeCellTextEditor;
import com.install4j.entry.TableContext;

import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

public class PatternSelector extends TableSelector {
    private TableContext owner;

    public PatternSelector(TableContext owner) {
        // Automatic initialization is switched off, so initSelector runs only after owner is
        // stored; getCellEditor passes owner to each editor it creates.
        super(null);
        this.owner = owner;
        initSelector();
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    protected PatternTableModel createTableModel(String cardIdentifier) {
        return new PatternTableModel(cardIdentifier, this);
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        return PatternColumn.values();
    }

    @NotNull
    protected PatternColumn getPatternColumn() {
        return PatternColumn.PATTERN;
    }

    @Override
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        // Identity comparison works because the enum constant holds a single ColumnSpec instance;
        // any other column falls back to the default editor.
        if (columnSpec == getPatternColumn().getColumnSpec()) {
            TextField textCombo = createEditorTextField();
            return new TreeCellTextEditor(textCombo, TreeCellTextEditor.ALWAYS_VALID, getTable(), owner);
        }
        return super.getCellEditor(columnSpec);
    }

    @Override
    @NotNull
    protected ColumnSpecProvider getMainColumn() {
        return getPatternColumn();
    }

    @Override
    protected AbstractRow createElement(String cardIdentifier) {
        // Each new row is a fresh PatternTableModel tied to this selector.
        return createTableModel(cardIdentifier);
    }
}
