package com.welneria.internal.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * Creates boxes of components.
 */
public final class BoxFactory {
    private BoxFactory() {
    }

    /**
     * A box with the components in a row ({@link SwingConstants#HORIZONTAL}) or a column, with the standard
     * gap between components that are not glue.
     */
    @NotNull
    public static Box createBox(@NotNull Component[] components, int orientation) {
        boolean horizontal = orientation == SwingConstants.HORIZONTAL;
        Box box = new Box(horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS);
        Component previous = null;
        for (Component component : components) {
            if (previous != null && !(previous instanceof Box.Filler) && !(component instanceof Box.Filler)) {
                box.add(horizontal ? Box.createHorizontalStrut(Theme.getGap()) : Box.createVerticalStrut(Theme.getGap()));
            }
            box.add(component);
            previous = component;
        }
        return box;
    }
}
