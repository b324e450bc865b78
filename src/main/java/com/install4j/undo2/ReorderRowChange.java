/*
 * Undoable change of table rows made by disabling and enabling them, in the opposite direction to
 * InsertRowsChange.
 */
package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.List;

public class ReorderRowChange extends RowsChangeBase {
    public ReorderRowChange(List<ConfigTableRow> initallySelectedRows, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        super(initallySelectedRows, table, activator, name, buttonOrMenuItem);
    }

    @Override
    protected void undoChange() {
        // Undo enables the rows and redo disables them, the reverse of InsertRowsChange.
        addRows();
    }

    @Override
    protected void redoChange() {
        removeRows();
    }
}
