/*
 * Adapts one KeyEntry to one table row and returns its label or its ID for each column;
 * fromEntries turns a list into rows one to one, in the same order.
 */
package com.install4j.c.e.codesigning;

import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.signing.keystore.KeySource.KeyEntry;

import java.util.List;
import java.util.stream.Collectors;

public class PrivateKeyRow extends TableRow<PrivateKeyColumn> {
    private KeyEntry entry;

    public static List<PrivateKeyRow> fromEntries(List<KeyEntry> privateKeyEntries) {
        return privateKeyEntries.stream().map(PrivateKeyRow::new).collect(Collectors.toList());
    }

    public PrivateKeyRow(KeyEntry entry) {
        this.entry = entry;
    }

    public KeyEntry getEntry() {
        return entry;
    }

    protected Object valueFor(PrivateKeyColumn column) {
        // The switch has no default branch, so adding a PrivateKeyColumn constant fails to compile
        // until a case is added here.
        return switch(column) {
            case ID -> entry.getId();
            case LABEL -> entry.getLabel();
        };
    }

    @Override
    protected Class<PrivateKeyColumn> getColumnClass() {
        return PrivateKeyColumn.class;
    }

    @Override
    protected Object getValueAt(PrivateKeyColumn column) {
        return valueFor(column);
    }
}
