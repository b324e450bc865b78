package com.install4j.shared.selector;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.common.undo.RowSelector;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivatorProvider;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Table selector whose added, removed and edited rows are recorded in the undo history of a
 * change target.
 *
 * @param <R> the row type
 */
public abstract class SelectorPanel<R extends TableRow> extends SelectorTablePanel<R> {
    private final ChangeTarget changeTarget;
    private RowSelector<R> undoHandler;

    protected SelectorPanel(Component parentComponent, ChangeTarget changeTarget) {
        super(parentComponent);
        this.changeTarget = changeTarget;
    }

    /**
     * Supplies the activator that shows this selector again before a recorded change is undone or
     * redone.
     */
    public abstract ViewActivatorProvider createViewActivatorProvider();

    public RowSelector<R> getUndoHandler() {
        if (undoHandler == null) {
            undoHandler = new RowSelector<>(this, changeTarget, createViewActivatorProvider());
        }
        return undoHandler;
    }

    /**
     * Called after the user removed rows; the removal is already recorded for undo.
     */
    protected void rowsRemoved(List<R> removed) {
    }

    @Override
    protected void doRemove() {
        List<R> before = getElements();
        List<R> selected = getSelectedRows();
        super.doRemove();
        removed(before, selected);
    }

    @Override
    public List<RemovedRow<R>> removeSelectedRows() {
        List<R> before = getElements();
        List<R> selected = getSelectedRows();
        List<RemovedRow<R>> removedRows = super.removeSelectedRows();
        removed(before, selected);
        return removedRows;
    }

    private void removed(List<R> before, List<R> selected) {
        List<R> after = getElements();
        List<R> removed = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (R row : selected) {
            if (before.contains(row) && !after.contains(row)) {
                removed.add(row);
                indices.add(before.indexOf(row));
            }
        }
        if (!removed.isEmpty()) {
            getUndoHandler().recordRemoved(removed, indices.stream().mapToInt(Integer::intValue).toArray());
            rowsRemoved(removed);
        }
    }
}
