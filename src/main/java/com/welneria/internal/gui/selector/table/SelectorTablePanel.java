package com.welneria.internal.gui.selector.table;

import com.welneria.internal.gui.selector.SelectorPanel;
import com.welneria.internal.gui.text.TextField;
import com.jidesoft.grid.Expandable;
import com.jidesoft.validation.ValidationResult;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.Nls;

/**
 * Selector whose items are the rows of a table. The columns come from
 * {@link #getColumnSpecsProviders()}; each row reads and writes its own cells. Edited values are
 * checked by the row before they are written: an invalid value keeps the editor open and shows the
 * message as the editor's tool tip.
 */
public abstract class SelectorTablePanel<R extends TableRow> extends SelectorPanel<R> {

    /**
     * What happens to a row that was opened for editing with {@link #editRow} when the edit ends
     * and its editable cells are still empty.
     */
    public enum EmptyRowMode {
        /**
         * The row stays.
         */
        KEEP,
        /**
         * The row is removed if all of its editable cells are empty.
         */
        ALL_EMPTY
    }

    /**
     * A row taken out of the table together with its former place.
     */
    public static class RemovedRow<R> {
        private final R row;
        private final Expandable parent;
        private final int index;

        public RemovedRow(R row, Expandable parent, int index) {
            this.row = row;
            this.parent = parent;
            this.index = index;
        }

        public R getRow() {
            return row;
        }

        public Expandable getParent() {
            return parent;
        }

        public int getIndex() {
            return index;
        }
    }

    // Created on first use: the super constructor already asks for the display component.
    private SelectorTableModel tableModel;
    private SelectorTable table;
    private R lastValidationRow;

    protected SelectorTablePanel(Component parentComponent) {
        super(parentComponent);
    }

    public abstract ColumnSpecProvider[] getColumnSpecsProviders();

    // region Table
    @Override
    public JComponent getDisplayComponent() {
        return getTable();
    }

    public SelectorTable getTable() {
        if (table == null) {
            table = new SelectorTable(this, getTableModel());
            configureColumns();
            table.getSelectionModel().addListSelectionListener((ListSelectionListener)e -> {
                if (!e.getValueIsAdjusting()) {
                    valueChanged(e);
                }
            });
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                        int row = table.rowAtPoint(e.getPoint());
                        int column = table.columnAtPoint(e.getPoint());
                        if (row >= 0 && (column < 0 || !table.isCellEditable(row, column))) {
                            doubleClicked(row);
                        }
                    }
                }
            });
        }
        return table;
    }

    public SelectorTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = createSelectorTableModel();
        }
        return tableModel;
    }

    public SelectorTableModel getModel() {
        return getTableModel();
    }

    protected SelectorTableModel createSelectorTableModel() {
        return new SelectorTableModel(this);
    }

    private void configureColumns() {
        ColumnSpecProvider[] providers = getColumnSpecsProviders();
        for (int i = 0; i < providers.length && i < table.getColumnCount(); i++) {
            ColumnSpec columnSpec = providers[i].getColumnSpec();
            TableColumn column = table.getColumnModel().getColumn(i);
            if (columnSpec.getWidth() >= 0) {
                column.setPreferredWidth(columnSpec.getWidth());
            }
            TableCellRenderer renderer = getCellRenderer(columnSpec);
            if (renderer != null) {
                column.setCellRenderer(renderer);
            }
            TableCellEditor editor = getCellEditor(columnSpec);
            if (editor != null) {
                column.setCellEditor(new ValidatingCellEditor(editor));
            }
        }
    }

    /**
     * The header title of a column: the overridden name if there is one, otherwise the spec's
     * title.
     */
    @Nls
    public String getColumnTitle(int column) {
        String overridden = getOverriddenColumnName(column);
        return overridden != null ? overridden : getColumnSpecsProviders()[column].getColumnSpec().getTitle();
    }

    /**
     * A column name that replaces the spec's title, or null to keep it.
     */
    @Nls
    public String getOverriddenColumnName(int column) {
        return null;
    }

    /**
     * The renderer of a column: an instance of the spec's renderer class, or null for the table's
     * default renderer of the column class.
     */
    protected TableCellRenderer getCellRenderer(ColumnSpec columnSpec) {
        Class<? extends TableCellRenderer> rendererClass = columnSpec.getRendererClass();
        if (rendererClass != null) {
            try {
                return rendererClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create renderer " + rendererClass.getName(), e);
            }
        }
        return null;
    }

    /**
     * The editor of a column: a text field for editable text columns, otherwise null for the
     * table's default editor of the column class.
     */
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        if (columnSpec.isEditable() && columnSpec.getColumnClass() == String.class) {
            DefaultCellEditor editor = new DefaultCellEditor(createEditorTextField());
            editor.setClickCountToStart(isTextFieldEditorsNeedDoubleClick() ? 2 : 1);
            return editor;
        }
        return null;
    }

    /**
     * A text field for a cell editor, without the border of a dialog field.
     */
    protected TextField createEditorTextField() {
        TextField textField = new TextField();
        textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        return textField;
    }

    /**
     * True if a text cell is only edited after a double click.
     */
    protected boolean isTextFieldEditorsNeedDoubleClick() {
        return true;
    }

    /**
     * Called for a click on a cell before an editor is started. Returning true means the click was
     * handled and no editor is started.
     */
    public boolean isDirectEditAction(int rowIndex, int columnIndex, MouseEvent e, Rectangle cellBounds) {
        return false;
    }

    /**
     * Called for a double click on a row whose cell cannot be edited. By default it edits the row
     * when editing is supported.
     */
    protected void doubleClicked(int rowIndex) {
        if (isEditSupported() && isEditable()) {
            editItem();
        }
    }

    /**
     * Called after a cell value was changed through the table.
     */
    protected void cellEdited(TableRow row, int columnIndex, Object oldValue, Object newValue) {
    }

    public boolean stopCellEditing() {
        if (table != null && table.isEditing()) {
            return table.getCellEditor().stopCellEditing();
        }
        return true;
    }

    public void cancelCellEditing() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }
    // endregion

    // region Rows
    public int getRowCount() {
        return getTableModel().getRowCount();
    }

    @SuppressWarnings("unchecked")
    public R getRowAt(int rowIndex) {
        return (R)getTableModel().getRowAt(rowIndex);
    }

    public int getRowIndex(TableRow row) {
        return getTableModel().getRowIndex(row);
    }

    /**
     * The top-level rows, as a new list.
     */
    @SuppressWarnings("unchecked")
    public List<R> getElements() {
        return (List<R>)(List<?>)getTableModel().getOriginalRows();
    }

    /**
     * Replaces all rows; an open editor is cancelled and the selection cleared.
     */
    public void setElements(List<R> rows) {
        cancelCellEditing();
        lastValidationRow = null;
        getTableModel().setOriginalRows(rows);
        checkEnabledStatus();
    }

    /**
     * Appends a top-level row and selects it.
     */
    public void addTopLevelElement(R row) {
        stopCellEditing();
        getTableModel().addRow(row);
        setSelectedElement(row);
        checkEnabledStatus();
    }

    public void insertElementAt(R row, int index) {
        stopCellEditing();
        getTableModel().addRow(null, index, row);
        setSelectedElement(row);
        checkEnabledStatus();
    }

    public void removeRow(R row) {
        cancelCellEditing();
        getTableModel().removeRow(row);
        checkEnabledStatus();
    }

    /**
     * Selects the given rows.
     */
    public void selectRows(List<R> rows) {
        for (int i = 0; i < rows.size(); i++) {
            setSelectedElement(rows.get(i), i > 0);
        }
    }

    /**
     * The row of the table that stands for the given row now; rows may have been rebuilt since it
     * was taken. The given row if the table has no other for it.
     */
    public R refreshRow(R row) {
        return row;
    }

    /**
     * Removes the selected rows and returns them with the place each had, so that they can be put
     * back.
     */
    public List<RemovedRow<R>> removeSelectedRows() {
        stopCellEditing();
        List<RemovedRow<R>> removed = new ArrayList<>();
        for (R row : getSelectedRows()) {
            Expandable parent = row.getParent();
            int index = parent != null ? parent.getChildIndex(row) : -1;
            getTableModel().removeRow(row);
            removed.add(new RemovedRow<>(row, parent, index));
        }
        checkEnabledStatus();
        return removed;
    }

    // endregion

    // region Selection
    public int[] getSelectedIndices() {
        return getTable().getSelectedRows();
    }

    /**
     * The first selected row, or null.
     */
    public R getSelectedRow() {
        int index = getTable().getSelectedRow();
        return index >= 0 ? getRowAt(index) : null;
    }

    public List<R> getSelectedRows() {
        List<R> rows = new ArrayList<>();
        for (int index : getSelectedIndices()) {
            rows.add(getRowAt(index));
        }
        return rows;
    }

    public void setSelectedElement(R row) {
        setSelectedElement(row, false);
    }

    /**
     * Selects the row and scrolls to it. With extendSelection the row is added to the selection.
     * A row that is not shown clears the selection unless the selection is extended.
     */
    public void setSelectedElement(R row, boolean extendSelection) {
        SelectorTable selectorTable = getTable();
        int index = row == null ? -1 : getRowIndex(row);
        if (index < 0) {
            if (!extendSelection) {
                selectorTable.clearSelection();
            }
            return;
        }
        if (extendSelection) {
            selectorTable.addRowSelectionInterval(index, index);
        } else {
            selectorTable.setRowSelectionInterval(index, index);
        }
        selectorTable.scrollRowToVisible(index);
    }

    @Override
    protected boolean selectAt(Point p) {
        SelectorTable selectorTable = getTable();
        int index = selectorTable.rowAtPoint(p);
        if (index < 0) {
            selectorTable.clearSelection();
            return isAddSupported();
        }
        if (!selectorTable.isRowSelected(index)) {
            selectorTable.setRowSelectionInterval(index, index);
        }
        return true;
    }
    // endregion

    // region Editing and validation
    /**
     * Selects the row and opens the editor of the given column. With {@link EmptyRowMode#ALL_EMPTY}
     * the row is removed again if the edit ends while all its editable cells are empty, as for a
     * new row that was not filled in.
     */
    public void editRow(R row, int column, boolean requestFocus, EmptyRowMode mode) {
        stopCellEditing();
        setSelectedElement(row);
        SelectorTable selectorTable = getTable();
        int index = getRowIndex(row);
        if (index < 0 || !selectorTable.editCellAt(index, column)) {
            return;
        }
        if (requestFocus) {
            Component editorComponent = selectorTable.getEditorComponent();
            if (editorComponent != null) {
                editorComponent.requestFocusInWindow();
            }
        }
        if (mode == EmptyRowMode.ALL_EMPTY) {
            TableCellEditor editor = selectorTable.getCellEditor();
            editor.addCellEditorListener(new CellEditorListener() {
                @Override
                public void editingStopped(ChangeEvent e) {
                    finished();
                }

                @Override
                public void editingCanceled(ChangeEvent e) {
                    finished();
                }

                private void finished() {
                    editor.removeCellEditorListener(this);
                    // Listeners are told in reverse order of registration, so the table stores the
                    // edited value only after this call; the row is checked once it has.
                    SwingUtilities.invokeLater(() -> {
                        if (getRowIndex(row) >= 0 && isEmptyRow(row)) {
                            getTableModel().removeRow(row);
                            if (lastValidationRow == row) {
                                lastValidationRow = null;
                            }
                            checkEnabledStatus();
                            modified();
                        }
                    });
                }
            });
        }
    }

    private boolean isEmptyRow(TableRow row) {
        for (int i = 0; i < getColumnSpecsProviders().length; i++) {
            if (row.isCellEditable(i)) {
                Object value = row.getValueAt(i);
                if (value != null && !value.toString().trim().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Remembers the row whose values are checked when the current edit ends.
     */
    public void setLastValidationRow(R row) {
        lastValidationRow = row;
    }

    public R getLastValidationRow() {
        return lastValidationRow;
    }

    /**
     * Clears the validation message of the open editor. With keepRow the remembered row stays.
     */
    public void resetValidation(boolean keepRow) {
        if (!keepRow) {
            lastValidationRow = null;
        }
        if (table != null && table.getEditorComponent() instanceof JComponent editorComponent) {
            editorComponent.setToolTipText(null);
        }
    }

    /**
     * Checks a value that is about to be written to the row.
     */
    protected ValidationResult validateValue(TableRow row, int columnIndex, Object newValue) {
        return row.validateValue(newValue, columnIndex, this);
    }
    // endregion

    // region Actions
    @Override
    protected void checkEnabledStatus() {
        super.checkEnabledStatus();
        if (getEditAction() == null) {
            return;
        }
        int[] indices = getSelectedIndices();
        boolean editable = isEnabled() && isEditable();
        boolean selection = indices.length > 0;
        getEditAction().setEnabled(editable && indices.length == 1);
        getDuplicateAction().setEnabled(editable && selection);
        getRemoveAction().setEnabled(editable && selection);
        boolean movable = editable && isNonEmptySingleInterval(indices) && isSiblingSelection(indices);
        getUpAction().setEnabled(movable && canMove(indices, -1));
        getDownAction().setEnabled(movable && canMove(indices, 1));
        getEnableAction().setEnabled(editable && selection);
        getDisableAction().setEnabled(editable && selection);
    }

    private boolean isSiblingSelection(int[] indices) {
        Expandable parent = null;
        for (int i = 0; i < indices.length; i++) {
            TableRow row = getRowAt(indices[i]);
            if (i == 0) {
                parent = row.getParent();
            } else if (row.getParent() != parent) {
                return false;
            }
        }
        return true;
    }

    private boolean canMove(int[] indices, int direction) {
        TableRow edge = getRowAt(direction < 0 ? indices[0] : indices[indices.length - 1]);
        Expandable parent = edge.getParent();
        if (parent == null) {
            return false;
        }
        int childIndex = parent.getChildIndex(edge);
        return direction < 0 ? childIndex > 0 : childIndex < parent.getChildrenCount() - 1;
    }

    @Override
    protected void doRemove() {
        stopCellEditing();
        List<R> selectedRows = getSelectedRows();
        if (selectedRows.isEmpty() || !confirmDeletion(selectedRows.size() > 1)) {
            return;
        }
        int firstIndex = getSelectedIndices()[0];
        for (R row : selectedRows) {
            getTableModel().removeRow(row);
        }
        if (getRowCount() > 0) {
            int index = Math.min(firstIndex, getRowCount() - 1);
            getTable().setRowSelectionInterval(index, index);
        }
        modified();
    }

    @Override
    protected void doUp() {
        move(-1);
    }

    @Override
    protected void doDown() {
        move(1);
    }

    private void move(int direction) {
        stopCellEditing();
        int[] indices = getSelectedIndices();
        if (!isNonEmptySingleInterval(indices) || !isSiblingSelection(indices) || !canMove(indices, direction)) {
            return;
        }
        List<R> rows = getSelectedRows();
        Expandable parent = rows.getFirst().getParent();
        // The neighbour on the other side of the block changes places with the whole block.
        TableRow neighbour = (TableRow)parent.getChildAt(parent.getChildIndex(direction < 0 ? rows.getFirst() : rows.getLast()) + direction);
        int neighbourIndex = parent.getChildIndex(neighbour);
        // Nothing is selected while the neighbour is out of the tree, so that no selection change
        // rebinds the editors of the moved rows to the incomplete tree.
        SelectorTable selectorTable = getTable();
        selectorTable.clearSelection();
        parent.removeChild(neighbour);
        int target = direction < 0 ? neighbourIndex + rows.size() : neighbourIndex - rows.size();
        parent.addChild(target, neighbour);
        for (R row : rows) {
            setSelectedElement(row, true);
        }
        modified();
    }
    // endregion

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getTable().setEnabled(enabled);
        checkEnabledStatus();
    }

    /**
     * Wraps a column's editor: before the editor stops, the row checks the new value. An invalid
     * value keeps the editor open.
     */
    private class ValidatingCellEditor implements TableCellEditor {
        private final TableCellEditor delegate;
        private TableRow editedRow;
        private int editedColumn;
        private Component editorComponent;

        private ValidatingCellEditor(TableCellEditor delegate) {
            this.delegate = delegate;
        }

        @Override
        public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column) {
            editedRow = getRowAt(row);
            editedColumn = jTable.convertColumnIndexToModel(column);
            editorComponent = delegate.getTableCellEditorComponent(jTable, value, isSelected, row, column);
            if (editorComponent instanceof JComponent component) {
                component.setToolTipText(null);
            }
            return editorComponent;
        }

        @Override
        public boolean stopCellEditing() {
            if (editedRow != null) {
                ValidationResult result = validateValue(editedRow, editedColumn, delegate.getCellEditorValue());
                if (result != null && !result.isValid()) {
                    if (editorComponent instanceof JComponent component) {
                        component.setToolTipText(result.getMessage());
                    }
                    Toolkit.getDefaultToolkit().beep();
                    return false;
                }
            }
            return delegate.stopCellEditing();
        }

        @Override
        public Object getCellEditorValue() {
            return delegate.getCellEditorValue();
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            return delegate.isCellEditable(anEvent);
        }

        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            return delegate.shouldSelectCell(anEvent);
        }

        @Override
        public void cancelCellEditing() {
            delegate.cancelCellEditing();
        }

        @Override
        public void addCellEditorListener(CellEditorListener l) {
            delegate.addCellEditorListener(l);
        }

        @Override
        public void removeCellEditorListener(CellEditorListener l) {
            delegate.removeCellEditorListener(l);
        }
    }
}
