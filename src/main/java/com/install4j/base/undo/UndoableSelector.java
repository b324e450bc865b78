package com.install4j.base.undo;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.view.ViewSelectorItem;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;
import com.install4j.undo.ViewActivatorProvider;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table selector of bean rows whose changes are recorded for undo in a change target. It tells
 * subclasses before the selection changes, can keep the selection within one level of the tree
 * and shows the rows as a tree or as a plain list.
 */
public abstract class UndoableSelector extends SelectorTablePanel<ConfigTableRow> {
    private final ChangeTarget undoTarget;
    private boolean adjustingSelection;

    protected UndoableSelector(Component parentComponent, @NotNull ChangeTarget undoTarget) {
        super(parentComponent);
        this.undoTarget = undoTarget;
    }

    /**
     * The target whose undo manager records the changes of the selector.
     */
    protected ChangeTarget getUndoTarget() {
        return undoTarget;
    }

    /**
     * The window that dialogs of the selector belong to.
     */
    public Window getOwnerWindow() {
        Window window = SwingUtilities.getWindowAncestor(this);
        Component parent = getParentComponent();
        if (window == null && parent != null) {
            window = parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
        }
        return window;
    }

    /**
     * The invisible root that holds the top-level rows.
     */
    public ExpandableRow getRootRow() {
        return getTableModel().getRoot();
    }

    /**
     * Column renderers are made through {@link #createInstance(Class)}, so subclasses can create
     * renderers that need the selector.
     */
    @Override
    protected javax.swing.table.TableCellRenderer getCellRenderer(com.welneria.internal.gui.selector.table.ColumnSpec columnSpec) {
        Class<?> rendererClass = columnSpec.getRendererClass();
        return rendererClass != null ? (javax.swing.table.TableCellRenderer)createInstance(rendererClass) : super.getCellRenderer(columnSpec);
    }

    /**
     * Creates a helper object, such as a cell component, of the given class.
     */
    public Object createInstance(Class type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e.getCause());
        }
    }

    /**
     * Whether the table is shown as a list: no grid and no column header.
     */
    protected boolean isListStyleTable() {
        return false;
    }

    /**
     * Whether rows with children can be expanded and collapsed; a double click that the selector
     * does not handle itself then toggles the row.
     */
    public boolean isTreeTable() {
        return false;
    }

    /**
     * Whether all selected rows must have the same parent row.
     */
    public boolean isSingleLevelSelection() {
        return false;
    }

    protected int getMinimumRowHeight() {
        return getTable().getFontMetrics(getTable().getFont()).getHeight() + 4;
    }

    /**
     * Called before the selection of the table changes.
     */
    public void selectionWillChange() {
    }

    /**
     * Handles a double click on a cell.
     *
     * @return true if the click was handled
     */
    public boolean doubleClicked(int row, int column) {
        return false;
    }

    @Override
    protected void doubleClicked(int rowIndex) {
        if (!doubleClicked(rowIndex, getTable().getSelectedColumn())) {
            if (isTreeTable() && getRowAt(rowIndex) instanceof Expandable expandable && expandable.hasChildren()) {
                getTable().expandRow(rowIndex, !expandable.isExpanded());
            } else {
                super.doubleClicked(rowIndex);
            }
        }
    }

    /**
     * The provider of the activator that brings this selector back into view when a change is
     * undone or redone.
     */
    @Nullable
    public ViewActivatorProvider getViewActivatorProvider() {
        Component parent = getParentComponent();
        return parent instanceof ViewSelectorItem item ? ViewActivator.providerForViewSelectorItem(item, undoTarget) : null;
    }

    @Nullable
    protected ViewActivator createViewActivator2() {
        ViewActivatorProvider provider = getViewActivatorProvider();
        return provider == null ? null : provider.createViewActivator();
    }

    /**
     * Called for a row that was added and selected.
     */
    @FunctionalInterface
    public interface AddedRowHandler {
        void rowAdded(ConfigTableRow row);
    }

    /**
     * By default an added row is scrolled into view.
     */
    protected AddedRowHandler getAddedRowHandler() {
        return row -> {
            int index = getRowIndex(row);
            if (index >= 0) {
                getTable().scrollRowToVisible(index);
            }
        };
    }

    /**
     * Whether the selected rows can be removed: there are some, removing is supported and none of
     * them is read-only.
     */
    protected boolean isRemovableSelection(int[] indices) {
        if (indices.length == 0 || !isRemoveSupported()) {
            return false;
        }
        for (int index : indices) {
            if (getRowAt(index).isReadOnly()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Where each row of the tree is now, in tree order: the row, its parent and its index there.
     */
    public List<RemovedRow<ConfigTableRow>> getRowPlaces() {
        List<RemovedRow<ConfigTableRow>> places = new ArrayList<>();
        addRowPlaces(getRootRow(), places);
        return places;
    }

    private void addRowPlaces(Expandable parent, List<RemovedRow<ConfigTableRow>> places) {
        for (int i = 0; i < parent.getChildrenCount(); i++) {
            ConfigTableRow row = (ConfigTableRow)parent.getChildAt(i);
            places.add(new RemovedRow<>(row, parent, i));
            addRowPlaces(row, places);
        }
    }

    /**
     * Records for undo the rows that a removal took out of the tree, given the places of all rows
     * before it. Undo puts them back at their places, redo takes them out again.
     */
    public void recordRemoved(List<RemovedRow<ConfigTableRow>> placesBefore, String name) {
        Set<Expandable> present = Collections.newSetFromMap(new IdentityHashMap<>());
        present.add(getRootRow());
        getRowPlaces().forEach(place -> present.add(place.getRow()));
        // A row that went with its parent comes back with it.
        List<RemovedRow<ConfigTableRow>> removed = placesBefore.stream()
                .filter(place -> !present.contains(place.getRow()) && present.contains(place.getParent())).toList();
        if (!removed.isEmpty()) {
            recordRows(name, removed, List.of());
        }
    }

    /**
     * Records for undo rows that were added to the tree.
     */
    public void recordAdded(List<ConfigTableRow> rows, String name) {
        recordRows(name, List.of(), getPlaces(rows));
    }

    /**
     * Records for undo rows that were moved from the given places.
     */
    protected void recordMoved(List<RemovedRow<ConfigTableRow>> placesBefore, String name) {
        List<RemovedRow<ConfigTableRow>> placesAfter = getPlaces(placesBefore.stream().map(RemovedRow::getRow).toList());
        for (int i = 0; i < placesBefore.size(); i++) {
            if (placesBefore.get(i).getIndex() != placesAfter.get(i).getIndex()) {
                recordRows(name, placesBefore, placesAfter);
                return;
            }
        }
    }

    /**
     * The places that the rows have now.
     */
    protected List<RemovedRow<ConfigTableRow>> getPlaces(List<ConfigTableRow> rows) {
        return rows.stream().map(row -> new RemovedRow<>(row, row.getParent(), row.getParent().getChildIndex(row))).toList();
    }

    private void recordRows(String name, List<RemovedRow<ConfigTableRow>> placesBefore, List<RemovedRow<ConfigTableRow>> placesAfter) {
        undoTarget.getUndoManager().addEdit(new SelectorBase(name, createViewActivator2(), getTable(), undoTarget) {
            @Override
            protected void undoChange() {
                putRows(placesAfter, false);
                putRows(placesBefore, true);
            }

            @Override
            protected void redoChange() {
                putRows(placesBefore, false);
                putRows(placesAfter, true);
            }
        });
    }

    /**
     * Puts the rows back at their places or takes them out of the tree. The rows may have been
     * built anew since the change, so the current row of each config is used.
     */
    private void putRows(List<RemovedRow<ConfigTableRow>> places, boolean insert) {
        cancelCellEditing();
        getTable().clearSelection();
        if (insert) {
            for (RemovedRow<ConfigTableRow> place : places) {
                Expandable parent = place.getParent() instanceof ConfigTableRow row ? refreshRow(row) : getRootRow();
                getTableModel().addRow(parent, Math.min(place.getIndex(), parent.getChildrenCount()), place.getRow());
                parent.setExpanded(true);
            }
            places.forEach(place -> setSelectedElement(place.getRow(), true));
        } else {
            for (RemovedRow<ConfigTableRow> place : places.reversed()) {
                getTableModel().removeRow(refreshRow(place.getRow()));
            }
        }
        checkEnabledStatus();
        modified();
    }

    protected int getMinSelectionIndex() {
        return getTable().getSelectionModel().getMinSelectionIndex();
    }

    protected int getMaxSelectionIndex() {
        return getTable().getSelectionModel().getMaxSelectionIndex();
    }

    /**
     * Hides a tool tip that shows the full text of a cell, for example before a dialog opens.
     */
    protected void hideExpansionPopup() {
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        if (toolTipManager.isEnabled()) {
            toolTipManager.setEnabled(false);
            toolTipManager.setEnabled(true);
        }
    }

    /**
     * Sets the row height after the icon size has changed.
     */
    protected void updateRowHeight() {
        getTable().setRowHeight(getMinimumRowHeight());
    }

    @Override
    protected void setupComponent() {
        getTable().setSelectionModel(new DefaultListSelectionModel() {
            @Override
            public void setSelectionInterval(int index0, int index1) {
                selectionWillChange();
                super.setSelectionInterval(index0, index1);
            }

            @Override
            public void addSelectionInterval(int index0, int index1) {
                selectionWillChange();
                super.addSelectionInterval(index0, index1);
            }

            @Override
            public void removeSelectionInterval(int index0, int index1) {
                selectionWillChange();
                super.removeSelectionInterval(index0, index1);
            }

            @Override
            public void clearSelection() {
                selectionWillChange();
                super.clearSelection();
            }
        });
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                valueChanged(e);
            }
        });
        if (isListStyleTable()) {
            getTable().setShowGrid(false);
            getTable().setTableHeader(null);
        }
        getTable().setRowHeight(Math.max(getTable().getRowHeight(), getMinimumRowHeight()));
        super.setupComponent();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (isSingleLevelSelection() && !adjustingSelection) {
            keepSelectionOnOneLevel();
        }
        super.valueChanged(e);
    }

    /**
     * Deselects the rows whose parent differs from the parent of the lead row.
     */
    private void keepSelectionOnOneLevel() {
        int lead = getTable().getSelectionModel().getLeadSelectionIndex();
        if (lead < 0 || lead >= getRowCount()) {
            return;
        }
        Expandable leadParent = getRowAt(lead).getParent();
        adjustingSelection = true;
        try {
            for (int index : getSelectedIndices()) {
                if (getRowAt(index).getParent() != leadParent) {
                    getTable().getSelectionModel().removeSelectionInterval(index, index);
                }
            }
        } finally {
            adjustingSelection = false;
        }
    }
}
