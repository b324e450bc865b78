/*
 * Table panel that shows MapRow rows over a list of KeyValuePair, holding that list by reference,
 * and forwards edit notifications to a Modifiable listener. setKeyValuePairs wraps each pair in a
 * row. Rows edit their pairs in place, while adding, removing or reordering rows changes only the
 * panel's elements until save() rebuilds the list in row order. Column titles, item names and
 * validation messages come from the constructor. Both columns use a TextVariableCellEditor bound
 * to the given TableContext.
 */
package com.install4j.runtime.beans.propertycustomizers.map;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.gui.selector.table.ColumnSpecProvider;
import com.welneria.internal.gui.selector.table.SelectorTablePanel;
import com.welneria.internal.util.Modifiable;
import com.install4j.entry.TableContext;
import com.install4j.bean.property.editor.TextVariableCellEditor;
import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

public class MapSelector extends SelectorTablePanel<MapRow> {
    private Modifiable modificationListener;
    /**
     * Null until setKeyValuePairs is called; save() clears this list, so it must be set first.
     */
    private List<KeyValuePair> keyValuePairs;
    private String keyName;
    private TableContext textFieldWrapper;
    private String itemName;
    private String itemNamePlural;
    private String valueName;
    private String emptyKeyValidationMessage;
    private String duplicateKeyValidationMessage;
    private boolean duplicateAllowed;

    public MapSelector(Modifiable modificationListener, TableContext textFieldWrapper, String itemName, String itemNamePlural, String keyName, String valueName, boolean duplicateAllowed, String emptyKeyValidationMessage, String duplicateKeyValidationMessage) {
        super(null);
        this.modificationListener = modificationListener;
        this.textFieldWrapper = textFieldWrapper;
        this.itemName = itemName;
        this.itemNamePlural = itemNamePlural;
        this.keyName = keyName;
        this.valueName = valueName;
        this.emptyKeyValidationMessage = emptyKeyValidationMessage;
        this.duplicateKeyValidationMessage = duplicateKeyValidationMessage;
        this.duplicateAllowed = duplicateAllowed;
        // Initialization is run explicitly here, after every field is assigned, because
        // isAutoInitSelector returns false.
        initSelector();
    }

    public String getKeyName() {
        return keyName;
    }

    public String getValueName() {
        return valueName;
    }

    public String getEmptyKeyValidationMessage() {
        return emptyKeyValidationMessage;
    }

    public String getDuplicateKeyValidationMessage() {
        return duplicateKeyValidationMessage;
    }

    public void setKeyValuePairs(List<KeyValuePair> keyValuePairs) {
        // The caller's list is kept, not copied, so save() writes its result back into that same
        // object.
        this.keyValuePairs = keyValuePairs;
        List<MapRow> rows = new ArrayList<MapRow>();
        for (KeyValuePair keyValuePair : keyValuePairs) {
            rows.add(new MapRow(keyValuePair, this));
        }
        setElements(rows);
    }

    public List<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    public void save() {
        // An edit in progress is committed to its pair before the rows are read.
        stopCellEditing();
        List<MapRow> elements = getElements();
        // Pairs of removed rows drop out, and added rows are included in display order.
        keyValuePairs.clear();
        for (MapRow element : elements) {
            keyValuePairs.add(element.getKeyValuePair());
        }
    }

    @Override
    public ColumnSpecProvider[] getColumnSpecsProviders() {
        return MapColumn.values();
    }

    @Override
    public String getItemName(boolean plural) {
        // A null configured name falls back to the inherited name.
        String name = plural ? itemNamePlural : itemName;
        if (name != null) {
            return name;
        }
        return super.getItemName(plural);
    }

    @Override
    protected boolean isAutoInitSelector() {
        return false;
    }

    @Override
    public void modified() {
        modificationListener.modified();
    }

    @Override
    public void doAdd() {
        // The new pair gets a row that is appended and opened for editing in column 0, the key
        // column.
        KeyValuePair keyValuePair = new KeyValuePair();
        MapRow mapRow = new MapRow(keyValuePair, this);
        addTopLevelElement(mapRow);
        editRow(mapRow, 0, true, EmptyRowMode.ALL_EMPTY);
        setLastValidationRow(mapRow);
        resetValidation(false);
        // Adding a row counts as a change even before anything is typed.
        modified();
    }

    /**
     * Scans every row, including the one being edited, with an exact, case-sensitive comparison.
     */
    public boolean existsKey(String key) {
        for (MapRow row : getElements()) {
            if (row.getKeyValuePair().getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getOverriddenColumnName(int index) {
        // The index is the MapColumn ordinal: 0 gives keyName and 1 gives valueName.
        return switch (MapColumn.values()[index]) {
            case KEY -> keyName;
            case VALUE -> valueName;
        };
    }

    protected TableContext getTextFieldWrapper() {
        return textFieldWrapper;
    }

    @Override
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        // The same editor type is used for every column, whatever the spec.
        return new TextVariableCellEditor(String.class, textFieldWrapper);
    }

    public boolean isDuplicateKeysAllowed() {
        return duplicateAllowed;
    }

}
