package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane that scrolls by a scaled line height and shows scroll bars only when needed.
 */
public class ScrollPane extends JScrollPane {
    private static final int UNIT_INCREMENT = 16;

    public ScrollPane() {
        this(null);
    }

    public ScrollPane(Component view) {
        super(view);
        getVerticalScrollBar().setUnitIncrement(BorderUtil.scale(UNIT_INCREMENT));
        getHorizontalScrollBar().setUnitIncrement(BorderUtil.scale(UNIT_INCREMENT));
    }

    public ScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
        this(view);
        setVerticalScrollBarPolicy(verticalPolicy);
        setHorizontalScrollBarPolicy(horizontalPolicy);
    }
}
