/*
 * Base renderer that draws the converted text and a space, then a styled part that each subclass
 * adds from the raw value through renderStyledValue.
 */
package com.install4j.bean.property.editor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public abstract class StyledPropertyRenderer extends ConvertingCellRenderer {
    public StyledPropertyRenderer(ConverterContext context) {
        super(context);
    }

    @Override
    protected void customizeText(@NotNull String s, Object o, StyledLabelBuilder builder, JTable table, int row, int column) {
        builder.add(s);
        builder.add(" ");
        renderStyledValue(o, builder);
    }

    /**
     * Receives the raw value, after the builder already holds the text and a space.
     */
    protected abstract void renderStyledValue(Object o, StyledLabelBuilder builder);
}
