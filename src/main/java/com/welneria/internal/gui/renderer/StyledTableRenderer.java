package com.welneria.internal.gui.renderer;

import com.welneria.internal.gui.treetable.CellRendererPanel;

/**
 * Table cell renderer that shows styled text. Subclasses fill the label in customizeStyledLabel;
 * the default shows the value's string form.
 */
public class StyledTableRenderer extends CellRendererPanel {

    public StyledTableRenderer() {
    }
}
