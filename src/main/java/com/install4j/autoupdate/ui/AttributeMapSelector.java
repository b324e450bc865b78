/*
 * Sets up a map selector for editing key/value attributes. It passes the item names, the key and
 * value column titles and the messages for empty and duplicate keys to MapSelector, and uses a
 * text-variable cell editor for the table cells.
 */
package com.install4j.autoupdate.ui;

import com.welneria.internal.gui.selector.table.ColumnSpec;
import com.welneria.internal.util.Modifiable;
import com.install4j.entry.TableContext;
import com.install4j.build.Messages2;
import com.install4j.bean.property.editor.TextVariableCellEditor;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.propertycustomizers.map.MapSelector;

import javax.swing.table.TableCellEditor;

public class AttributeMapSelector extends MapSelector {

    public AttributeMapSelector(Modifiable modifiable, TableContext data) {
        // The arguments go to MapSelector in the order its constructor takes them; the two
        // BeanMessages references carry the empty-key and duplicate-key texts.
        super(modifiable, data,
                Messages2.message("autoUpdate.attributes.selector.itemName", "attribute"),
                Messages2.message("autoUpdate.attributes.selector.itemNamePlural", "attributes"),
                Messages2.message("autoUpdate.attributes.selector.keyName", "Key"),
                Messages2.messageRef("variables.value.tab.title"),
                false,
                BeanMessages.messageRef("map.customizer.empty.key.validation.message"),
                BeanMessages.messageRef("map.customizer.duplicate.key.validation.message"));

    }

    @Override
    protected TableCellEditor getCellEditor(ColumnSpec columnSpec) {
        // columnSpec is ignored, so key and value cells get the same kind of editor, and a new
        // editor is built on each call around getTextFieldWrapper().
        return new TextVariableCellEditor(String.class, getTextFieldWrapper(), false, false, false);
    }
}
