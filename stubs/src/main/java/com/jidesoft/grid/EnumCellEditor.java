/*
 * Stand-in for the commercial JIDE grid class com.jidesoft.grid.EnumCellEditor: only the members
 * this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Cell editor choosing one of the values of an {@link EnumConverter} from a list, shown with the
 * converter's texts.
 */
public class EnumCellEditor extends AbstractComboBoxCellEditor {
    private final EnumConverter enumConverter;

    public EnumCellEditor(EnumConverter converter) {
        this.enumConverter = converter;
        setConverter(converter);
        setConverterContext(converter.getContext());
        setType(converter.getType());
        _comboBox = createListComboBox(new DefaultComboBoxModel<>(converter.getObjects()), converter.getType());
        customizeAbstractComboBox();
    }

    public EnumConverter getEnumConverter() {
        return enumConverter;
    }

    @Override
    public ObjectConverter getConverter() {
        return enumConverter;
    }

    @Override
    public ConverterContext getConverterContext() {
        return enumConverter.getContext();
    }

    /**
     * The combo box listing the values.
     */
    protected ListExComboBox createListComboBox(ComboBoxModel model, Class type) {
        ListExComboBox comboBox = new ListExComboBox(model, type);
        comboBox.setConverter(enumConverter);
        comboBox.setConverterContext(enumConverter.getContext());
        return comboBox;
    }
}
