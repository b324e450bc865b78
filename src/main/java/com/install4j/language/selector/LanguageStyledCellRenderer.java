/*
 * Shows a language entry as a styled label: its display name followed by its code in gray. The
 * static helper is shared with the list renderer.
 */
package com.install4j.language.selector;

import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.install4j.launcher2.LanguageRegistry;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

public class LanguageStyledCellRenderer extends StyledTableRenderer {

    public static void applyStyledText(Object value, StyledLabel target) {
        if (value instanceof LanguageRegistry.LanguageEntry languageEntry) {
            StyledLabelBuilder.setStyledText(target, LanguageNames.styledDisplayName(languageEntry));
        }
    }

    @Override
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Style ranges are cleared first because the renderer component is reused for every cell;
        // applyStyledText leaves the label untouched for values that are not LanguageEntry.
        clearStyleRanges();
        applyStyledText(value, this);
    }
}
