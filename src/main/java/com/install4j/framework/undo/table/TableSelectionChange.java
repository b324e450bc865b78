package com.install4j.framework.undo.table;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;

/**
 * A recorded change of a set of rows in a selector table, such as adding, removing or grouping
 * rows. It keeps the rows it acts on; after undo and redo, {@link #updateSelection()} selects them.
 */
public abstract class TableSelectionChange<R extends TableRow> extends SelectorBase {
    private final SelectorTablePanel<R> table;
    private List<R> rows;

    public TableSelectionChange(List<R> initiallySelectedRows, SelectorTablePanel<R> table, ViewActivator activator, @Nls String name, ChangeTarget target) {
        super(name, activator, table.getTable(), target);
        this.table = table;
        this.rows = new ArrayList<>(initiallySelectedRows);
    }

    protected SelectorTablePanel getSelectionTable() {
        return table;
    }

    protected List<R> getRows() {
        return rows;
    }

    protected void setRows(List<R> rows) {
        this.rows = new ArrayList<>(rows);
    }

    /**
     * Selects the rows of the change, the first of them as the lead.
     */
    @SuppressWarnings("unchecked")
    protected void updateSelection() {
        SelectorTablePanel<R> selectionTable = getSelectionTable();
        boolean extend = false;
        for (R row : rows) {
            selectionTable.setSelectedElement(row, extend);
            extend = true;
        }
    }
}
