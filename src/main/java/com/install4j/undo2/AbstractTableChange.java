/*
 * Gives undoable changes on selector tables typed access to the table as a BeanSelector.
 */
package com.install4j.undo2;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.ViewActivator;
import com.install4j.framework.undo.table.TableSelectionChange;

import java.util.List;

public abstract class AbstractTableChange extends TableSelectionChange<ConfigTableRow> {
    public AbstractTableChange(List<ConfigTableRow> initallySelectedRows, SelectorTablePanel<ConfigTableRow> table, ViewActivator activator, String name, ChangeTarget buttonOrMenuItem) {
        super(initallySelectedRows, table, activator, name, buttonOrMenuItem);
    }

    protected BeanSelector getTable() {
        // The superclass's selection table must be a BeanSelector, or this cast throws
        // ClassCastException.
        return (BeanSelector) super.getSelectionTable();
    }

    @Override
    protected SelectorTablePanel getSelectionTable() {
        // Returns the same object as getTable, so the superclass and subclasses work on one table.
        return getTable();
    }
}
