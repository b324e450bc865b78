/*
 * Switches a button between a long and a short caption as its parent is resized. When the button
 * is attached to a parent, addNotify registers a resize listener on that parent, and removeNotify
 * removes it again. Each resize calls updateLabel, which adds up the long-caption width, the
 * competitor's width and the widths of the other ShortLabelButtons in the parent, then compares
 * the sum with the parent width. getMinimumSize reports the short-caption width, so the layout can
 * shrink the parent below the long caption.
 */
package com.welneria.internal.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button with a long and a short label. It shows the long label while its container is wide enough for the
 * button and the competing component next to it, otherwise the short one.
 */
public class ShortLabelButton extends JButton {
    private final String longLabel;
    private final String shortLabel;
    private final JComponent competitor;
    private final ComponentAdapter resizeListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            updateLabel();
        }
    };
    private Container listenedParent;

    public ShortLabelButton(@NotNull String longLabel, @NotNull String shortLabel, @Nullable Icon icon, @Nullable JComponent competitor) {
        super(longLabel, icon);
        this.longLabel = longLabel;
        this.shortLabel = shortLabel;
        this.competitor = competitor;
        setToolTipText(longLabel);
    }

    /**
     * The size with the short label, so that the container can become narrow enough for it.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        FontMetrics metrics = getFontMetrics(getFont());
        // The width is reduced only when the current text is wider than the short label. For
        // example, 120 px of text against a 40 px short label takes 80 px off.
        size.width -= Math.max(0, metrics.stringWidth(getText()) - metrics.stringWidth(shortLabel));
        return size;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        Container parent = getParent();
        if (parent != null) {
            parent.addComponentListener(resizeListener);
            // The parent is kept so that removeNotify removes the listener from the parent it was
            // added to.
            listenedParent = parent;
        }
    }

    @Override
    public void removeNotify() {
        if (listenedParent != null) {
            listenedParent.removeComponentListener(resizeListener);
            listenedParent = null;
        }
        super.removeNotify();
    }

    private void updateLabel() {
        Container parent = getParent();
        if (parent == null) {
            return;
        }
        String current = getText();
        // The long label is set for a moment so that getPreferredSize measures the long layout,
        // whichever label is shown now.
        setText(longLabel);
        int needed = getPreferredSize().width + (competitor != null ? competitor.getPreferredSize().width : 0);
        for (java.awt.Component component : parent.getComponents()) {
            // Only other ShortLabelButtons in the parent count toward the needed width; other
            // components do not.
            if (component != this && component != competitor && component instanceof ShortLabelButton other) {
                needed += other.getPreferredSize().width;
            }
        }
        // For example, with the buttons and the competitor needing 300 px, a parent 280 px wide
        // gets the short label.
        String label = needed <= parent.getWidth() ? longLabel : shortLabel;
        if (!label.equals(current)) {
            setText(label);
            parent.revalidate();
        } else {
            // The shown text is restored because the long label was set only for measuring, and
            // nothing changed, so no revalidate is done.
            setText(current);
        }
    }
}
