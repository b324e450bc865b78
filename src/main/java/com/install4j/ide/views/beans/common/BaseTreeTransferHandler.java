/*
 * Connects a bean tree's table to Swing data transfer through one inner TransferHandler that
 * forwards to this class, and provides cut, copy and paste actions on a clipboard separate from
 * the system one. Export wraps the selected rows and their configs in a ConfigTransferable; a
 * finished move then removes the source rows and records an undo step. Import finds an accepted
 * flavor, picks a parent, copies the configs and inserts each copy after the selection through
 * createRow, then selects the new rows and records the insertion for undo. readOnly limits drags
 * to copying and turns paste off.
 */
package com.install4j.ide.views.beans.common;

import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.clipboard.CopyAction;
import com.welneria.internal.gui.clipboard.CutAction;
import com.welneria.internal.gui.clipboard.PasteAction;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.build.Messages2;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ConfigListUtil;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cut, copy, paste and drag and drop of the rows of a bean tree. The transfer carries the configs
 * of the selected rows; a paste inserts copies of them after the selection, with new ids.
 * Subclasses name the flavors they accept and fill in the children of inserted rows.
 *
 * @param <S> the selector of the tree
 */
public abstract class BaseTreeTransferHandler<S extends BeanSelector> {
    /**
     * A Clipboard built with a name is a private one, apart from the system clipboard; being
     * static, it is shared by all handlers, so rows cut in one tree can be pasted into another
     * that accepts their flavor.
     */
    private static final Clipboard CLIPBOARD = new Clipboard("beans");

    protected final S owner;
    private final Action cutAction;
    private final Action copyAction;
    private final Action pasteAction;
    private boolean readOnly;
    @Nullable
    private ConfigTableRow lastPasted;
    private final TransferHandler transferHandler = new TransferHandler() {
        @Override
        public int getSourceActions(JComponent c) {
            // Read-only trees can still be dragged or copied from, but never moved, so exportDone
            // does not remove their rows.
            return readOnly ? COPY : COPY_OR_MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            return BaseTreeTransferHandler.this.createTransferable();
        }

        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            BaseTreeTransferHandler.this.exportDone(data, action);
        }

        @Override
        public boolean canImport(TransferSupport support) {
            return BaseTreeTransferHandler.this.canImport(support);
        }

        @Override
        public boolean importData(TransferSupport support) {
            return BaseTreeTransferHandler.this.importData(support);
        }
    };

    protected BaseTreeTransferHandler(S owner) {
        this.owner = owner;
        cutAction = new AbstractAction(Messages2.message("bean.transfer.cut", "Cut")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cut exports with MOVE; the rows are removed only afterwards, in exportDone.
                transferHandler.exportToClipboard(owner.getTable(), getClipboard(), TransferHandler.MOVE);
            }
        };
        copyAction = new AbstractAction(Messages2.message("bean.transfer.copy", "Copy")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                transferHandler.exportToClipboard(owner.getTable(), getClipboard(), TransferHandler.COPY);
            }
        };
        pasteAction = new AbstractAction(Messages2.message("bean.transfer.paste", "Paste")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Paste calls importData directly with a TransferSupport for the table, so it
                // passes the same checks as a drop, except that it is not a drop and the drop
                // permission check is skipped.
                importData(new TransferHandler.TransferSupport(owner.getTable(), getClipboard().getContents(null)));
            }
        };
        // The accelerators are the ones the shared clipboard actions use, so the keys are the same
        // as elsewhere.
        cutAction.putValue(Action.ACCELERATOR_KEY, CutAction.ACCELERATOR_KEY);
        copyAction.putValue(Action.ACCELERATOR_KEY, CopyAction.ACCELERATOR_KEY);
        pasteAction.putValue(Action.ACCELERATOR_KEY, PasteAction.ACCELERATOR_KEY);
    }

    /**
     * The flavors of the configs this tree accepts.
     */
    protected abstract DataFlavor[] getTransferFlavors();

    public S getOwner() {
        return owner;
    }

    public void install(JComponent component) {
        component.setTransferHandler(transferHandler);
        // The keys use the clipboard of the toolbar and popup actions.
        KeyStrokeText.bind(0, component, cutAction);
        KeyStrokeText.bind(0, component, copyAction);
        KeyStrokeText.bind(0, component, pasteAction);
        // After install, paste state changes only through setReadOnly, exportDone or outside calls
        // to updatePasteAction.
        updatePasteAction();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        updatePasteAction();
    }

    public Action getCutAction() {
        return cutAction;
    }

    public Action getCopyAction() {
        return copyAction;
    }

    public Action getPasteAction() {
        return pasteAction;
    }

    /**
     * Paste is offered while the clipboard holds configs of an accepted flavor.
     */
    public void updatePasteAction() {
        boolean enabled = false;
        if (!readOnly) {
            try {
                // Paste turns on when any flavor on the clipboard equals one returned by
                // getTransferFlavors.
                enabled = findFlavor(getClipboard().getAvailableDataFlavors()) != null;
            } catch (IllegalStateException e) {
                // The clipboard is busy; paste stays off until the next update.
            }
        }
        pasteAction.setEnabled(enabled);
    }

    /**
     * Asked before cut rows are removed.
     */
    protected boolean confirmRemoval() {
        return true;
    }

    /**
     * Applied to every inserted config before its row is made, or null for none.
     */
    @Nullable
    protected ConfigModifier createPostRunHandler() {
        return null;
    }

    /**
     * Makes the row of an inserted config under the parent. Returns null if the config may not be
     * inserted there.
     */
    @Nullable
    protected ConfigTableRow createRow(BeanConfig2 config, ExpandableRow parent, @Nullable ConfigModifier modifier) {
        // A config the owner does not allow under this parent is skipped before the modifier runs;
        // importData goes on with the other copies.
        if (!owner.validatePlacement(config, parent)) {
            return null;
        }
        if (modifier != null) {
            modifier.modify(config);
        }
        ConfigTableRow row = new ConfigTableRow(config);
        // insertIndex puts the row after the row pasted last, or after the last selected row when
        // it has the same parent, otherwise at the end.
        int index = insertIndex(parent);
        owner.getTableModel().addRow(parent, index, row);
        // As Add does, the parent is expanded so that the row is shown and can be selected.
        int parentIndex = owner.getTable().getRowIndex(parent);
        // A negative index means the parent has no row in the table, and nothing is expanded.
        if (parentIndex >= 0) {
            owner.getTable().expandRow(parentIndex, true);
        }
        return row;
    }

    /**
     * Called with all rows of one insertion once they exist.
     */
    protected void postProcessRows(List<ConfigTableRow> rows) {
    }

    protected Transferable createTransferable() {
        List<ConfigTableRow> rows = owner.getSelectedRows();
        // Nothing to export without a selection; a null transferable ends the transfer in Swing.
        if (rows.isEmpty()) {
            return null;
        }
        List<BeanConfig2> configs = new ArrayList<>();
        for (ConfigTableRow row : rows) {
            configs.add(row.getConfig());
        }
        // All configs travel under the flavor of the first one, so a selection of mixed types is
        // offered only as the first config's type.
        return new ConfigTransferable(rows, configs, flavorOf(configs.getFirst()));
    }

    protected void exportDone(Transferable data, int action) {
        // Rows are removed only after a finished move of this class's own transferable, and only
        // if confirmRemoval agrees.
        if (action == TransferHandler.MOVE && data instanceof ConfigTransferable transferable && confirmRemoval()) {
            // The places are read before any row is removed so that undo can put each row back
            // where it was.
            List<SelectorTablePanel.RemovedRow<ConfigTableRow>> places = owner.getRowPlaces();
            for (ConfigTableRow row : transferable.rows) {
                owner.removeRow(row);
            }
            owner.recordRemoved(places, owner.getUndoRemovedText(transferable.rows.size(), transferable.rows));
            owner.modified();
        }
        // Runs after every export, since a cut or copy may have changed what the clipboard holds.
        updatePasteAction();
    }

    public boolean canImport(TransferHandler.TransferSupport support) {
        // Refused when read-only, when a drop lands on an owner that forbids drops, or when no
        // offered flavor is accepted.
        return !readOnly && (!support.isDrop() || owner.isDropAllowed()) && findFlavor(support.getDataFlavors()) != null;
    }

    @SuppressWarnings("unchecked")
    public boolean importData(TransferHandler.TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        List<BeanConfig2> configs;
        try {
            // The data under the accepted flavor is the config list that ConfigTransferable
            // returns, which the unchecked cast assumes.
            configs = (List<BeanConfig2>)support.getTransferable().getTransferData(findFlavor(support.getDataFlavors()));
        } catch (UnsupportedFlavorException | java.io.IOException e) {
            return false;
        }
        // The first config alone decides the parent for the whole batch; with no parent nothing is
        // pasted.
        ExpandableRow parent = insertParent(configs.getFirst());
        if (parent == null) {
            return false;
        }
        // The rows hold copies made against the project config, so pasting the same clipboard
        // twice gives two sets of beans.
        List<BeanConfig2> copies = ConfigListUtil.copyConfigs(configs, owner.getProjectFrame().getConfig());
        ConfigModifier modifier = createPostRunHandler();
        List<ConfigTableRow> rows = new ArrayList<>();
        // lastPasted starts null, so the first copy goes after the selection; then it tracks each
        // inserted row, so copies keep their order: pasting A and B after row X puts A after X and
        // B after A.
        lastPasted = null;
        for (BeanConfig2 copy : copies) {
            ConfigTableRow row = createRow(copy, parent, modifier);
            if (row != null) {
                rows.add(row);
                lastPasted = row;
            }
        }
        // Cleared after the loop so that later inserts go after the selection again.
        lastPasted = null;
        // If every copy was rejected, nothing is selected or recorded and the import reports
        // failure.
        if (rows.isEmpty()) {
            return false;
        }
        postProcessRows(rows);
        for (int i = 0; i < rows.size(); i++) {
            // All new rows are selected in insertion order; the flag is false only for the first
            // one.
            owner.selectRow(rows.get(i), i > 0);
        }
        owner.recordAdded(rows, owner.getPastedText(rows));
        owner.modified();
        return true;
    }

    /**
     * Pasted rows go next to the last selected row, or to the end of the tree. Subclasses return
     * null when the config has no place to go, and nothing is pasted.
     */
    @Nullable
    protected ExpandableRow insertParent(BeanConfig2 config) {
        ConfigTableRow selected = lastSelectedRow();
        // The parent of the last selected row is used when it is expandable; otherwise, and with
        // no selection, the tree's root row is used.
        if (selected != null && selected.getParent() instanceof ExpandableRow parent) {
            return parent;
        }
        return owner.getRootRow();
    }

    private int insertIndex(ExpandableRow parent) {
        ConfigTableRow selected = lastPasted != null ? lastPasted : lastSelectedRow();
        if (selected != null && selected.getParent() == parent) {
            // For example, if the reference row is the child at index 2 of this parent, the new
            // row goes to index 3. A reference row under another parent is ignored, and the row is
            // appended.
            return parent.getChildIndex(selected) + 1;
        }
        return parent.getChildrenCount();
    }

    @Nullable
    private ConfigTableRow lastSelectedRow() {
        List<ConfigTableRow> selected = owner.getSelectedRows();
        // The last row of the owner's selection list, or null when nothing is selected.
        return selected.isEmpty() ? null : selected.getLast();
    }

    @Nullable
    private DataFlavor findFlavor(DataFlavor[] available) {
        // Offered flavors are tried in their own order, and the first one that matches any
        // accepted flavor is returned; null when none matches.
        for (DataFlavor flavor : available) {
            for (DataFlavor accepted : getTransferFlavors()) {
                if (flavor.equals(accepted)) {
                    return flavor;
                }
            }
        }
        return null;
    }

    private static DataFlavor flavorOf(BeanConfig2 config) {
        BeanType type = config.getContentType();
        // Configs without a content type, or whose type has no flavor, travel under the action
        // flavor.
        return type != null && type.getDataFlavor() != null ? type.getDataFlavor() : BeanType.ACTION.getDataFlavor();
    }

    /**
     * Configs are copied within the IDE only, so they go through a clipboard of their own that
     * holds the transferable as it is.
     */
    private static Clipboard getClipboard() {
        return CLIPBOARD;
    }

    /**
     * Keeps the source rows, which exportDone removes after a move, and gives out only the config
     * list as data, under a single flavor.
     */
    private static class ConfigTransferable implements Transferable {
        private final List<ConfigTableRow> rows;
        private final List<BeanConfig2> configs;
        private final DataFlavor flavor;

        ConfigTransferable(List<ConfigTableRow> rows, List<BeanConfig2> configs, DataFlavor flavor) {
            this.rows = rows;
            this.configs = configs;
            this.flavor = flavor;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {flavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return this.flavor.equals(flavor);
        }

        @NotNull
        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            // Any other flavor is refused with UnsupportedFlavorException.
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return configs;
        }
    }
}
