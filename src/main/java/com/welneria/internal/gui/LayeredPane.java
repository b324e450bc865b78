package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.JLayeredPane;

/**
 * A layered pane whose layers all cover the whole pane, for example an image with an overlay on top.
 */
public class LayeredPane extends JLayeredPane {
    @Override
    public void doLayout() {
        for (Component component : getComponents()) {
            component.setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
