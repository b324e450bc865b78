package com.welneria.internal.gui.list;

import com.jidesoft.list.StyledListCellRenderer;

import javax.swing.JList;

/**
 * List cell renderer that shows styled text. Subclasses fill the label in customizeStyledLabel.
 * Renderers that lay out several parts can put the title part in {@link #getTitleLabel()}.
 */
public class StyledListRenderer extends StyledListCellRenderer implements ListRenderer {

    private StyledRendererLabel titleLabel;

    public StyledListRenderer() {
    }

    /**
     * The label for the title part of a renderer built from several components. It is created on
     * first use; the renderer adds it to its own layout.
     */
    protected StyledRendererLabel getTitleLabel() {
        if (titleLabel == null) {
            titleLabel = new StyledRendererLabel();
        }
        return titleLabel;
    }

    /**
     * Takes the font, orientation and enabled state from the list, as the default renderer does, for
     * renderers that fill getListCellRendererComponent themselves.
     */
    protected void prepareForList(JList list, int index) {
        setFont(list.getFont());
        setComponentOrientation(list.getComponentOrientation());
        if (titleLabel != null) {
            titleLabel.setFont(list.getFont());
        }
        if (!list.isEnabled()) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }
}
