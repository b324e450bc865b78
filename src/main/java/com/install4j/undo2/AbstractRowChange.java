/*
 * Base for undoable changes that group table rows into one group bean or ungroup it again.
 * restoreSelection selects the saved rows and groups them into the saved group config.
 * refreshSelection selects the current group row, ungroups it and stores the resulting selection
 * as the rows. Each method updates the state the other one reads, so the two can alternate.
 */
package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;

import java.util.List;

public abstract class AbstractRowChange extends AbstractTableChange {
    private ConfigTableRow row;
    private BeanGroupConfig savedState;

    public AbstractRowChange(List<ConfigTableRow> initallySelectedRows, ConfigTableRow row, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        super(initallySelectedRows, table, activator, name, buttonOrMenuItem);
        this.row = row;
        // The row must hold a BeanGroupConfig when the change is created, or this cast throws
        // ClassCastException.
        this.savedState = (BeanGroupConfig) row.getConfig();
    }

    protected void restoreSelection() {
        BeanSelector beanSelector = getTable();
        beanSelector.selectRows(getRows());
        beanSelector.groupSelected(savedState);
        // The row is replaced by the newly grouped row, so a later refreshSelection ungroups that
        // row.
        row = beanSelector.getSelectedRow();
    }

    protected void refreshSelection() {
        final BeanSelector beanSelector = getTable();
        beanSelector.selectRow(beanSelector.refreshRow(row));
        beanSelector.ungroupSelected();
        setRows(beanSelector.getSelectedRows());
    }
}
