package com.install4j.undo2;

import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ViewActivator;

public class TableEditState implements ViewActivator {
    private final BeanSelector table;
    private ConfigTableRow selectedRow;
    private int scrollPosition;

    public TableEditState(BeanSelector table) {
        this.table = table;
    }

    @Override
    public void activate() {
        table.getViewActivatorProvider().createViewActivator().activate();
    }

    @Override
    public void saveState() {
        selectedRow = table.getSelectedRow();
        // Selection and scroll position are saved together so restoreState returns the view to
        // where the edit happened.
        scrollPosition = table.getOwner().getScrollSupport().getScrollPosition();
    }

    @Override
    public void restoreState() {
        // The scroll position is applied after the selection, so the saved position is the last
        // one set. The row is looked up again, as the tree may have been rebuilt since the edit.
        table.selectRow(table.refreshRow(selectedRow));
        table.getOwner().getScrollSupport().setScrollPosition(scrollPosition);
    }

    @Override
    public Object getEditedObject() {
        return selectedRow.getConfig();
    }
}
