package com.welneria.internal.gui.selector.table;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.TableSearchable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ListSelectionModel;

/**
 * The table of a {@link SelectorTablePanel}. Rows with children can be expanded and collapsed.
 * Rows are addressed by index or as row objects; a mouse click that the panel handles itself (see
 * {@link SelectorTablePanel#isDirectEditAction}) does not start an editor.
 */
public class SelectorTable extends TreeTable {
    private final SelectorTablePanel<?> panel;
    private final TableSearchable searchable;

    public SelectorTable(SelectorTablePanel<?> panel, SelectorTableModel model) {
        super(model);
        this.panel = panel;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setSurrendersFocusOnKeystroke(true);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getTableHeader().setReorderingAllowed(false);
        setFillsViewportHeight(true);
        searchable = new TableSearchable(this);
    }

    /**
     * Opens the quick search field without typed text.
     */
    public void startQuickSearchFromAction() {
        requestFocusInWindow();
        searchable.showPopup("");
    }

    public SelectorTableModel getTableModel() {
        return (SelectorTableModel)getModel();
    }

    @Override
    public TableRow getRowAt(int rowIndex) {
        return (TableRow)super.getRowAt(rowIndex);
    }

    /**
     * Selects the row alone; a row that is not shown clears the selection.
     */
    public void setSelectedRow(Row row) {
        int index = getRowIndex(row);
        if (index < 0) {
            clearSelection();
        } else {
            setRowSelectionInterval(index, index);
        }
    }

    public void scrollRowToVisible(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < getRowCount()) {
            Rectangle cellRect = getCellRect(rowIndex, 0, true);
            scrollRectToVisible(cellRect);
        }
    }

    public void expandRow(Expandable row, boolean expand) {
        getTableModel().expandRow(row, expand);
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (e instanceof MouseEvent mouseEvent && row >= 0 && column >= 0
                && panel.isDirectEditAction(row, column, mouseEvent, getCellRect(row, column, false))) {
            return false;
        }
        return super.editCellAt(row, column, e);
    }

}
