package com.welneria.internal.gui.renderer;

import com.jidesoft.swing.StyledLabelBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;

import javax.swing.JList;

/**
 * List cell renderer whose subclasses describe the styled text of a cell with a
 * StyledLabelBuilder. Colors that a subclass adds are passed through adjustColor, so that they stay
 * readable on the selection background.
 */
public abstract class StyledListCellRenderer extends com.jidesoft.list.StyledListCellRenderer {
    private boolean selectedCell;
    @Nullable
    private JList<?> cellList;

    /**
     * Adds the text of the cell to the builder.
     */
    protected abstract void customizeLabel(@NotNull StyledLabelBuilder builder, @NotNull JList<?> list, @Nullable Object value, int index,
                                           boolean isSelected, boolean cellHasFocus);

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
        clearStyleRanges();
        selectedCell = isSelected;
        cellList = list;
        StyledLabelBuilder builder = new StyledLabelBuilder();
        customizeLabel(builder, list, value, index, isSelected, cellHasFocus);
        builder.configure(this);
    }

    /**
     * The color for text of the cell being rendered: unchanged, except in a selected cell, where
     * the selection foreground of the list is used.
     */
    @NotNull
    protected Color adjustColor(@NotNull Color color) {
        if (selectedCell && cellList != null && cellList.getSelectionForeground() != null) {
            return cellList.getSelectionForeground();
        }
        return color;
    }
}
