/*
 * Undoable change of a grouped table row. Undo ungroups it through refreshSelection, and redo
 * regroups the saved rows through restoreSelection.
 */
package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.List;

public class ReplaceRowChange extends AbstractRowChange {
    public ReplaceRowChange(List<ConfigTableRow> initallySelectedRows, ConfigTableRow row, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        super(initallySelectedRows, row, table, activator, name, buttonOrMenuItem);
    }

    @Override
    protected void undoChange() {
        // Ungroups the current group row and keeps the resulting rows for a later redo.
        refreshSelection();
    }

    @Override
    protected void redoChange() {
        restoreSelection();
    }
}
