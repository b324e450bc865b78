/*
 * Base table cell renderer that turns a value into text with an ObjectConverter and hands that
 * text to a subclass for styling. The converter is either set explicitly or looked up per value
 * class. A subclass fills a StyledLabelBuilder in customizeText, and the builder then configures
 * this label.
 */
package com.install4j.bean.property.editor;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;

public abstract class ConvertingCellRenderer extends StyledTableCellRenderer {
    /**
     * 4 pixels of left padding and 1 pixel at the bottom and right; no top padding.
     */
    public static final Border DEFAULT_BORDER = new EmptyBorder(0, 4, 1, 1);

    /**
     * When null, the converter is looked up again for each rendered value's class.
     */
    private ObjectConverter converter;
    /**
     * May be null. Lookup then passes null, while formatting falls back to
     * ConverterContext.DEFAULT_CONTEXT.
     */
    private ConverterContext converterContext;

    public ConvertingCellRenderer(ConverterContext context) {
        this.converterContext = context;
        setFocusable(false);
        setBorder(DEFAULT_BORDER);
    }

    /**
     * Set the converter instance to use instead of looking it up in the {@link ObjectConverterManager} based on the object class.
     */
    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Applies the table's selection and focus colors, font and border after the base renderer
        // has run. setOpaque then makes sure the background color is actually painted.
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        setOpaque(true);
        return this;
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Clears styles left over from the previous cell, because the same renderer instance
        // paints every cell.
        clearStyleRanges();
        StyledLabelBuilder builder = new StyledLabelBuilder();
        String text;
        if (value != null) {
            ObjectConverter converter = this.converter;
            if (converter == null) {
                converter = ObjectConverterManager.getConverter(value.getClass(), converterContext);
            }
            text = converter.toString(value, converterContext != null ? converterContext : ConverterContext.DEFAULT_CONTEXT);
        } else {
            // A null value renders as empty text, but customizeText is still called, with value
            // null.
            text = "";
        }
        // If the converter returns null, customizeText is skipped and the label gets the builder's
        // configuration without any added text.
        if (text != null) {
            customizeText(text, value, builder, table, row, column);
        }
        builder.configure(this);
    }

    /**
     * The text is never null here. value is the original object, so subclasses can style by type
     * as well as by text.
     */
    protected abstract void customizeText(@NotNull String text, Object value, StyledLabelBuilder styledLabelBuilder, JTable table, int row, int column);

    public ConverterContext getConverterContext() {
        return converterContext;
    }
}
