package com.welneria.internal.gui.list;

import com.jidesoft.swing.StyledLabel;

/**
 * Styled label used as a part of a cell renderer. It is transparent, so the renderer's background
 * shows through.
 */
public class StyledRendererLabel extends StyledLabel {

    public StyledRendererLabel() {
        setOpaque(false);
    }
}
