package com.install4j.common.undo;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.ViewActivatorProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Records the changes of the rows of a selector table in the undo history of the change target:
 * cell edits, added rows and removed rows. Undo and redo apply the change again and select the
 * rows; changes made by them are not recorded again.
 *
 * @param <R> the row type
 */
public class RowSelector<R extends TableRow> {
    private final SelectorTablePanel<R> table;
    private final ChangeTarget changeTarget;
    private final ViewActivatorProvider activatorProvider;
    private boolean applying;

    public RowSelector(SelectorTablePanel<R> table, ChangeTarget changeTarget, ViewActivatorProvider activatorProvider) {
        this.table = table;
        this.changeTarget = changeTarget;
        this.activatorProvider = activatorProvider;
    }

    /**
     * Called after the value of the row changed in the column.
     */
    public void recordChange(R row, ColumnSpec column, @Nullable Object oldValue, @Nullable Object newValue) {
        if (Objects.equals(oldValue, newValue)) {
            return;
        }
        int columnIndex = getColumnIndex(column);
        record(UndoBinder.formatChangedMessage(column.getTitle()), () -> setValue(row, columnIndex, oldValue), () -> setValue(row, columnIndex, newValue));
    }

    /**
     * Called after the row was added to the table.
     */
    public void recordAdded(R row) {
        int index = table.getElements().indexOf(row);
        record(table.getUndoAddedText(row), () -> remove(List.of(row)), () -> insert(List.of(row), new int[] {index}));
    }

    /**
     * Called after the rows were removed from the given top-level indices, in ascending order.
     */
    public void recordRemoved(List<R> rows, int[] indices) {
        List<R> removed = new ArrayList<>(rows);
        record(table.getUndoRemovedText(removed.size(), removed), () -> insert(removed, indices), () -> remove(removed));
    }

    private void record(String name, Runnable undo, Runnable redo) {
        if (applying) {
            return;
        }
        changeTarget.getUndoManager().addEdit(new SelectorBase(name, activatorProvider.createViewActivator(), table.getTable(), changeTarget) {
            @Override
            protected void undoChange() {
                apply(undo);
            }

            @Override
            protected void redoChange() {
                apply(redo);
            }
        });
    }

    private void apply(Runnable change) {
        applying = true;
        try {
            table.stopCellEditing();
            change.run();
        } finally {
            applying = false;
        }
        table.modified();
        table.getTable().repaint();
    }

    private void setValue(R row, int columnIndex, @Nullable Object value) {
        row.setValueAt(value, columnIndex);
        table.setSelectedElement(row);
    }

    private void insert(List<R> rows, int[] indices) {
        for (int i = 0; i < rows.size(); i++) {
            table.insertElementAt(rows.get(i), Math.min(indices[i], table.getElements().size()));
        }
    }

    private void remove(List<R> rows) {
        for (R row : rows) {
            table.removeRow(row);
        }
    }

    private int getColumnIndex(ColumnSpec column) {
        ColumnSpecProvider[] providers = table.getColumnSpecsProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getColumnSpec() == column) {
                return i;
            }
        }
        throw new IllegalArgumentException(column.getTitle());
    }
}
