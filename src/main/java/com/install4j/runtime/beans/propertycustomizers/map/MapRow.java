/*
 * Adapts one KeyValuePair to a table row and reads and writes its key and value in place. The pair
 * is the same object that MapSelector.save() later collects, so edits need no separate copy step.
 * Each real change notifies the selector's modified(). Only key edits are validated.
 */
package com.install4j.runtime.beans.propertycustomizers.map;

import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.gui.selector.table.TableRow;
import com.install4j.runtime.beans.KeyValuePair;
import com.jidesoft.validation.ValidationResult;

public class MapRow extends TableRow<MapColumn> {
    private KeyValuePair keyValuePair;
    private MapSelector mapTable;

    public MapRow(KeyValuePair keyValuePair, MapSelector mapTable) {
        this.keyValuePair = keyValuePair;
        this.mapTable = mapTable;
    }

    public KeyValuePair getKeyValuePair() {
        return keyValuePair;
    }

    @Override
    protected Object getValueAt(MapColumn column) {
        return switch (column) {
            case KEY -> keyValuePair.getKey();
            case VALUE -> keyValuePair.getValue();
        };
    }

    @Override
    protected void setValueAt(Object o, MapColumn column) {
        switch (column) {
            case KEY -> {
                // An unchanged value is ignored, so re-confirming a cell does not mark the
                // customizer as modified.
                if (!keyValuePair.getKey().equals(o)) {
                    keyValuePair.setKey((String) o);
                    mapTable.modified();
                }
            }
            case VALUE -> {
                if (!keyValuePair.getValue().equals(o)) {
                    keyValuePair.setValue((String) o);
                    mapTable.modified();
                }
            }
            default -> throw new RuntimeException(column.toString());
        }
    }

    @Override
    protected ValidationResult validate(Object oldValue, Object newValue, MapColumn column, SelectorTablePanel selectorPanel) {
        return switch (column) {
            case KEY -> {
                String s = (String) newValue;
                // The trimmed text is used for the empty check and the duplicate lookup. For
                // example, "  " trims to "" and is rejected as empty.
                String trimmedString = s.trim();
                if (trimmedString.isEmpty()) {
                    yield new ValidationResult(0, false, 1, mapTable.getEmptyKeyValidationMessage());
                }

                // An unchanged key is skipped, because existsKey also scans this row and would
                // otherwise flag its own key. The lookup uses the trimmed text against the stored
                // keys, so entering "a " is rejected when a row already has "a".
                if (!s.equals(oldValue) && !mapTable.isDuplicateKeysAllowed() && mapTable.existsKey(trimmedString)) {
                    yield new ValidationResult(0, false, 1, mapTable.getDuplicateKeyValidationMessage());
                }

                yield ValidationResult.OK;
            }
            // The value column accepts any text.
            default -> ValidationResult.OK;
        };
    }

    @Override
    protected Class<MapColumn> getColumnClass() {
        return MapColumn.class;
    }

}
