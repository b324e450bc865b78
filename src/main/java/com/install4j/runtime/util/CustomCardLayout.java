/*
 * Sizes a card container by its currently shown card, so the container grows and shrinks as cards
 * change instead of always fitting the largest.
 */
package com.install4j.runtime.util;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A card layout whose preferred and minimum sizes are those of the visible card rather than of the largest card.
 */
public class CustomCardLayout extends CardLayout {

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Component visible = findVisible(parent);
        // With no visible card, as in an empty container, sizing falls back to CardLayout's
        // largest-card size.
        return visible == null ? super.preferredLayoutSize(parent) : addInsets(parent, visible.getPreferredSize());
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Component visible = findVisible(parent);
        return visible == null ? super.minimumLayoutSize(parent) : addInsets(parent, visible.getMinimumSize());
    }

    /**
     * Adds insets and both gaps on each side, e.g. a 200x100 card with 5-pixel insets, hgap 10 and
     * vgap 4 gives 230x118.
     */
    private Dimension addInsets(Container parent, Dimension size) {
        Insets insets = parent.getInsets();
        return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
                size.height + insets.top + insets.bottom + getVgap() * 2);
    }

    private static Component findVisible(Container parent) {
        // The AWT tree lock keeps the child list from changing during the scan.
        synchronized (parent.getTreeLock()) {
            for (Component component : parent.getComponents()) {
                if (component.isVisible()) {
                    return component;
                }
            }
        }
        return null;
    }
}
