/*
 * Shows the available slots in a table so that one can be chosen. SlotRow adapts each Slot to the
 * three SlotColumn cells, and fromSlots builds the rows. The dialog takes those rows together with
 * a message and a preselected ID.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.TableSelectorDialog;
import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.build.Messages2;
import com.install4j.f.certificate.Pkcs11Util.Slot;

import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

public class SlotChooserDialog extends TableSelectorDialog<SlotChooserDialog.SlotRow> {
    public SlotChooserDialog(Window parent, List<SlotRow> rows, String message, String selectedId) {
        // Width 700 and height 400; the column widths 80, 310 and 310 also add up to 700.
        super(parent, rows, message, selectedId, 700, 400);
    }

    @Override
    protected ColumnSpecProvider[] getColumns() {
        return SlotColumn.values();
    }

    @Override
    protected int[] getColumnIndices() {
        // Indices 1 and 2 are the ordinals of DESCRIPTION and MANUFACTURER, which leaves out
        // INDEX.
        return new int[]{1, 2};
    }

    public enum SlotColumn implements ColumnSpecProvider {
        /**
         * INDEX is declared with column class Long, while the other two columns are String.
         */
        INDEX(new ColumnSpec().setTitle(Messages2.message("codeSigning.slot.index.column", "Slot Index")).setWidth(80).setColumnClass(Long.class)),
        DESCRIPTION(new ColumnSpec().setTitle(Messages2.message("codeSigning.slot.description.column", "Description")).setWidth(310).setColumnClass(String.class)),
        MANUFACTURER(new ColumnSpec().setTitle(Messages2.message("codeSigning.slot.manufacturer.column", "Manufacturer")).setWidth(310).setColumnClass(String.class))
        ;

        private final ColumnSpec columnSpec;

        SlotColumn(ColumnSpec columnSpec) {
            this.columnSpec = columnSpec;
        }

        @Override
        public ColumnSpec getColumnSpec() {
            return columnSpec;
        }

        @Override
        public String toString() {
            // The title also serves as the display text of each constant.
            return columnSpec.getTitle();
        }
    }

    public static class SlotRow extends TableRow<SlotColumn> {
        private final Slot slot;

        /**
         * Order is kept, one row per slot.
         */
        public static List<SlotRow> fromSlots(List<Slot> slots) {
            return slots.stream().map(SlotRow::new).collect(Collectors.toList());
        }

        public SlotRow(Slot slot) {
            this.slot = slot;
        }

        public Slot getSlot() {
            return slot;
        }

        protected Object valueFor(SlotColumn column) {
            // There is no default branch, so every SlotColumn constant needs a case here or the
            // switch expression fails to compile.
            return switch(column) {
                case INDEX -> slot.getIndex();
                case DESCRIPTION -> slot.getDescription();
                case MANUFACTURER -> slot.getManufacturer();
            };
        }

        @Override
        protected Class<SlotColumn> getColumnClass() {
            return SlotColumn.class;
        }

        @Override
        protected Object getValueAt(SlotColumn column) {
            return valueFor(column);
        }
    }
}
