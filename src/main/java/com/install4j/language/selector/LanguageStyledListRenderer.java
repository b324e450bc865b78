/*
 * Draws the selection dialog's list entries with the same styled name-and-code text as the table
 * cells.
 */
package com.install4j.language.selector;

import com.welneria.internal.gui.list.StyledListRenderer;

import javax.swing.JList;

public class LanguageStyledListRenderer extends StyledListRenderer {

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        clearStyleRanges();
        LanguageStyledCellRenderer.applyStyledText(value, this);
    }
}
