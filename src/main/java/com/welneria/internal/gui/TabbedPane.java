package com.welneria.internal.gui;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane with tabs at the top that scroll when they do not fit.
 */
public class TabbedPane extends JTabbedPane {
    public TabbedPane() {
        super(TOP, SCROLL_TAB_LAYOUT);
    }
}
