package com.welneria.internal.gui.treetable.quicksearch;

import com.welneria.internal.gui.treetable.CellRendererPanel;

/**
 * Names a column that a quick search looks at and the renderer that gives the text of its cells.
 */
public class QuickSearchRendererInfo {
    private final CellRendererPanel renderer;
    private final int column;

    public QuickSearchRendererInfo(CellRendererPanel renderer, int column) {
        this.renderer = renderer;
        this.column = column;
    }

    public CellRendererPanel getRenderer() {
        return renderer;
    }

    public int getColumn() {
        return column;
    }
}
