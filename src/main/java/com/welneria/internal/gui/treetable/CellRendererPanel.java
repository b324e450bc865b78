package com.welneria.internal.gui.treetable;

import com.jidesoft.grid.StyledTableCellRenderer;

/**
 * Table cell renderer of the rows of a tree table: a styled label with an icon that subclasses
 * fill for the value. The quick search of a tree table reads the text of its cells from it.
 */
public class CellRendererPanel extends StyledTableCellRenderer {

    public CellRendererPanel() {
    }
}
