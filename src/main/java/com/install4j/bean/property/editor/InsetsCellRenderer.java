/*
 * Renders insets properties, showing the localized default text for a null value, which the insets
 * editor uses to mean default insets.
 */
package com.install4j.bean.property.editor;

import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public class InsetsCellRenderer extends StyledPropertyRenderer {
    public InsetsCellRenderer() {
        // Passes no converter context to the base renderer.
        super(null);
    }

    @Override
    protected void customizeText(@NotNull String text, Object value, StyledLabelBuilder styledLabelBuilder, JTable table, int row, int column) {
        // Null means default insets, labeled with the same text as DefaultInsetsConverter.
        if (value == null) {
            styledLabelBuilder.add(DefaultInsetsConverter.DEFAULT_TEXT);
        } else {
            super.customizeText(text, value, styledLabelBuilder, table, row, column);
        }
    }

    /**
     * Adds nothing beyond the text, so insets get no extra styled annotation.
     */
    @Override
    protected void renderStyledValue(Object value, StyledLabelBuilder builder) {
    }
}
