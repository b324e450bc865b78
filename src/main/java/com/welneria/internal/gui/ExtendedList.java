package com.welneria.internal.gui;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;

/**
 * A list whose {@link #locationToIndex(Point)} only gives an index for points that lie on a cell, so that
 * clicks on the empty area of the list do not hit the nearest item.
 */
public class ExtendedList<E> extends JList<E> {
    public ExtendedList() {
    }

    @Override
    public int locationToIndex(Point location) {
        int index = super.locationToIndex(location);
        if (index >= 0) {
            Rectangle bounds = getCellBounds(index, index);
            if (bounds == null || !bounds.contains(location)) {
                return -1;
            }
        }
        return index;
    }
}
