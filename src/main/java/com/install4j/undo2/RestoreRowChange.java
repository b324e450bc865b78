package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.List;

/**
 * Undoable change of a grouped table row, the mirror of ReplaceRowChange. Undo regroups through
 * restoreSelection, and redo ungroups through refreshSelection.
 */
public class RestoreRowChange extends AbstractRowChange {

    public RestoreRowChange(List<ConfigTableRow> initallySelectedRows, ConfigTableRow row, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        super(initallySelectedRows, row, table, activator, name, buttonOrMenuItem);
    }

    @Override
    protected void undoChange() {
        // Regroups the saved rows into the saved group config.
        restoreSelection();
    }

    @Override
    protected void redoChange() {
        refreshSelection();
    }
}
