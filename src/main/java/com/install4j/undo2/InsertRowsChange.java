/*
 * Undoable insertion of table rows: undo removes the rows and redo adds them again.
 */
package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.List;

public class InsertRowsChange extends RowsChangeBase {
    public InsertRowsChange(List<ConfigTableRow> initallySelectedRows, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        super(initallySelectedRows, table, activator, name, buttonOrMenuItem);
    }


    @Override
    protected void undoChange() {
        // removeRows disables the rows rather than deleting them, so redo can enable the same rows
        // again.
        removeRows();
    }

    @Override
    protected void redoChange() {
        addRows();
    }
}
