/*
 * Edits action list properties in a table cell, converting between text and ActionList values
 * through an ActionListConverter built from the given bean holder.
 */
package com.install4j.bean.property.editor;

import com.welneria.internal.gui.table.ConverterCellEditor;
import com.install4j.api.beans.ActionList;
import com.install4j.config.application.BeanConfig2;
import com.install4j.beancatalog.BeanHolder;

public class ActionListCellEditor extends ConverterCellEditor {
    public <T extends BeanConfig2> ActionListCellEditor(BeanHolder bcw) {
        setConverter(new ActionListConverter(bcw));
    }

    @Override
    protected void setValue(Object value) {
        // A null cell value becomes a new ActionList, so the base editor and its converter never
        // see null.
        super.setValue(value != null ? value : new ActionList());
    }
}
