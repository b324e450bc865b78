/*
 * Lets the user pick one row from a list passed in by the caller. The constructor copies the list
 * and runs initDialog. setupControls builds a RowsModel over that list, the Table and a
 * TableRowSorter. createCenterPanel, setupEventHandlers and setupComponent all use those objects,
 * so they need setupControls to have run first. Edits in the filter field replace the sorter's row
 * filter. Both selection changes and filtering call updateState, which enables OK only while a row
 * is selected. getSelectedItem maps the view selection back to the list through the sorter.
 */
package com.welneria.internal.gui;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.TableRow;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that lets the user select one row of a table. The columns come from {@link #getColumns()}; a
 * filter field above the table searches the columns of {@link #getColumnIndices()}. The row that has the
 * given ID in one of its columns is selected at first. A double click on a row confirms.
 */
public abstract class TableSelectorDialog<R extends TableRow<?>> extends BaseDialog {
    /**
     * RowsModel and getSelectedItem index this list by model row, so its order is the model order.
     */
    private final List<R> rows;
    private final String message;
    /**
     * Compared with the string form of each cell of each row; null means no row is selected at
     * first.
     */
    private final String selectedId;
    private final int width;
    private final int height;
    private Table table;
    private RowsModel model;
    private TableRowSorter<RowsModel> sorter;
    private final JTextField filterField = new JTextField();

    protected TableSelectorDialog(@Nullable Window parent, @NotNull List<R> rows, @Nullable String message, @Nullable String selectedId) {
        this(parent, rows, message, selectedId, 700, 400);
    }

    protected TableSelectorDialog(@Nullable Window parent, @NotNull List<R> rows, @Nullable String message, @Nullable String selectedId, int width, int height) {
        super(parent);
        this.rows = new ArrayList<>(rows);
        this.message = message;
        this.selectedId = selectedId;
        this.width = width;
        this.height = height;
        // Runs after the fields are set, because the overridden setup methods read rows, message,
        // width and height. This runs inside the superclass constructor chain, so a subclass's own
        // instance fields are not yet assigned here.
        initDialog();
    }

    /** The columns of the table. */
    @NotNull
    protected abstract ColumnSpecProvider[] getColumns();

    /** The columns that the filter field searches. */
    @NotNull
    protected abstract int[] getColumnIndices();

    /** Called when the selection changes; updates the buttons. */
    protected void updateState() {
        updateButtonStates();
    }

    /** Enables OK while a row is selected. */
    protected void updateButtonStates() {
        // getSelectedItem is null before the table exists and while no row is selected.
        getOkButton().setEnabled(getSelectedItem() != null);
    }

    @Override
    protected String getTitleText() {
        return message;
    }

    @Override
    protected int getFrameWidth() {
        return width;
    }

    @Override
    protected int getFrameHeight() {
        return height;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The model keeps the array from this call, and the widths below come from a second call,
        // matched to the model columns by index.
        model = new RowsModel(getColumns());
        table = new Table(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sorter = new TableRowSorter<>(model);
        table.setRowSorter(sorter);
        ColumnSpecProvider[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            int columnWidth = columns[i].getColumnSpec().getWidth();
            // Only a positive spec width is applied, scaled with BorderUtil.scale; other columns
            // keep the JTable default.
            if (columnWidth > 0) {
                // View column i is model column i here, because the columns were just created from
                // the model and none has been moved.
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth(BorderUtil.scale(columnWidth));
            }
        }
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1, fill", "[grow, fill]", "[][][grow, fill]"));
        // The label and the filter field share the first cell through split 2, and the field takes
        // the remaining width.
        panel.add(new JLabel(SwingMessages.getMessage("table.filter.label", "Filter:")), "split 2, growx 0");
        panel.add(filterField, "growx");
        panel.add(new ScrollPane(table), "grow, push");
        return panel;
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        table.getSelectionModel().addListSelectionListener(e -> {
            // Skips the intermediate events of a drag, so the buttons update once for the final
            // selection.
            if (!e.getValueIsAdjusting()) {
                updateState();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Because the table fills the viewport height, a click below the last row gives -1
                // and does not confirm. The OK check keeps a double click from confirming when no
                // row is selected.
                if (BorderUtil.isDoubleClick(e) && table.rowAtPoint(e.getPoint()) >= 0 && getOkButton().isEnabled()) {
                    doOk();
                }
            }
        });
        // Every insert, removal or attribute change rebuilds the filter, so the rows narrow as the
        // user types.
        filterField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        });
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        // The first selection needs the table and model from setupControls, and it comes before
        // updateState so that OK reflects it.
        selectInitialRow();
        updateState();
    }

    private void selectInitialRow() {
        if (selectedId == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            R row = rows.get(i);
            for (int column = 0; column < model.getColumnCount(); column++) {
                // The first row that has the ID in any column wins, checked row by row and then
                // column by column.
                if (Objects.equals(selectedId, String.valueOf(row.getValueAt(column)))) {
                    // The model index is converted because the sorter may reorder or hide rows; -1
                    // means the row is not shown, and then nothing is selected.
                    int viewIndex = table.convertRowIndexToView(i);
                    if (viewIndex >= 0) {
                        table.getSelectionModel().setSelectionInterval(viewIndex, viewIndex);
                        table.scrollRectToVisible(table.getCellRect(viewIndex, 0, true));
                    }
                    return;
                }
            }
        }
    }

    private void applyFilter() {
        // Trimmed and lowercased with Locale.ROOT, so matching ignores case independently of the
        // default locale. For example, " Abc " matches a cell containing "xABCy".
        String text = filterField.getText().trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            // An empty filter removes the row filter, so all rows show.
            sorter.setRowFilter(null);
        } else {
            int[] indices = getColumnIndices();
            sorter.setRowFilter(new RowFilter<>() {
                @Override
                public boolean include(Entry<? extends RowsModel, ? extends Integer> entry) {
                    for (int index : indices) {
                        // A row stays when any listed column contains the text, compared in
                        // lowercase the same way. Indices at or beyond the row's value count are
                        // skipped.
                        if (index < entry.getValueCount() && entry.getStringValue(index).toLowerCase(Locale.ROOT).contains(text)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // Recomputes the OK state after the shown rows change.
        updateState();
    }

    /** The selected row, or {@code null}. */
    @Nullable
    public R getSelectedItem() {
        if (table == null) {
            return null;
        }
        int viewIndex = table.getSelectedRow();
        if (viewIndex < 0) {
            return null;
        }
        // The view index counts sorted and filtered rows while the list is in model order, so it
        // is converted through the sorter.
        return rows.get(table.convertRowIndexToModel(viewIndex));
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    /**
     * The table of the dialog, sortable by column.
     */
    public static class Table extends JTable {
        Table(AbstractTableModel model) {
            super(model);
            // Automatic sorter creation stays off because setupControls installs the sorter that
            // the filter uses.
            setAutoCreateRowSorter(false);
            setFillsViewportHeight(true);
        }

        /**
         * Sorts the rows ascending by the model column.
         */
        public void sortColumn(int modelColumn) {
            RowSorter<?> sorter = getRowSorter();
            if (sorter != null) {
                // Replaces any earlier sort keys with one ascending key; without a sorter, nothing
                // happens.
                sorter.setSortKeys(List.of(new RowSorter.SortKey(modelColumn, SortOrder.ASCENDING)));
            }
        }
    }

    /**
     * Not static, so it reads the dialog's rows list directly, and the row count and values follow
     * that list.
     */
    private class RowsModel extends AbstractTableModel {
        private final ColumnSpecProvider[] columns;

        RowsModel(ColumnSpecProvider[] columns) {
            this.columns = columns;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column].getColumnSpec().getTitle();
        }

        @Override
        public Class<?> getColumnClass(int column) {
            ColumnSpec spec = columns[column].getColumnSpec();
            // A column without a declared class is reported as Object.
            return spec.getColumnClass() != null ? spec.getColumnClass() : Object.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The column index goes to the row unchanged, so each row's column order must match
            // the order of getColumns.
            return rows.get(rowIndex).getValueAt(columnIndex);
        }
    }
}
