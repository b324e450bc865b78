package com.install4j.framework.undo.table;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import org.jetbrains.annotations.Nls;

/**
 * A recorded change of values in the rows of a selector table. The table gets the focus when the
 * change is undone or redone.
 */
public abstract class TableEditChange<R extends TableRow> extends SelectorBase {
    private final SelectorTablePanel<R> table;

    public TableEditChange(SelectorTablePanel<R> table, ViewActivator activator, @Nls String name, ChangeTarget target) {
        super(name, activator, table.getTable(), target);
        this.table = table;
    }

    protected SelectorTablePanel<R> getEditedTable() {
        return table;
    }
}
