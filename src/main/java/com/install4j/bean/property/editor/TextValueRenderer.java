package com.install4j.bean.property.editor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

/**
 * Renders a property value as its plain text, for values that may hold variables.
 */
public class TextValueRenderer extends ConvertingCellRenderer {
    public TextValueRenderer(ConverterContext context) {
        super(context);
    }

    @Override
    protected void customizeText(@NotNull String s, Object o, StyledLabelBuilder builder, JTable table, int row, int column) {
        builder.add(s);
    }
}
