/*
 * Base for row changes that disable or enable the change's rows in a BeanSelector, then update the
 * selection.
 */
package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.List;

public abstract class RowsChangeBase extends AbstractTableChange {
    public RowsChangeBase(List<ConfigTableRow> initallySelectedRows, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        super(initallySelectedRows, table, activator, name, buttonOrMenuItem);
    }

    protected void removeRows() {
        final BeanSelector beanSelector = getTable();
        // Rows are disabled rather than deleted, so enableRows can bring the same rows back.
        beanSelector.disableRows(getRows());
        // The selection is updated after either operation, so it reflects the new row state.
        updateSelection();
    }

    protected void addRows() {
        final BeanSelector beanSelector = getTable();
        beanSelector.enableRows(getRows());
        updateSelection();
    }
}
