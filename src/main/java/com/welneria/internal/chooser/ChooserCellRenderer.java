/*
 * Renders each row through the styled-label base, then clears its style ranges and shows a
 * ChooserItem by its name, or any other value by String.valueOf, so a null name or value shows as
 * "null"; every row gets the chooser's icon.
 */
package com.welneria.internal.chooser;

import com.welneria.internal.gui.list.StyledListRenderer;

import javax.swing.JList;

/**
 * Shows a chooser item by its name, with the chooser's icon.
 */
public class ChooserCellRenderer extends StyledListRenderer {
    private final FileChooserDialog<?> chooser;

    public ChooserCellRenderer(FileChooserDialog<?> chooser) {
        this.chooser = chooser;
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
        clearStyleRanges();
        setText(value instanceof ChooserItem item ? String.valueOf(item.getName()) : String.valueOf(value));
        setIcon(chooser.getIcon());
    }
}
