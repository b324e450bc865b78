package com.welneria.internal.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.jetbrains.annotations.Nullable;

/**
 * A button that shows a popup menu of actions below itself when it is pressed, or runs an action listener.
 * The popup is either given or created by {@link #createPopupMenu()} when the button is first shown;
 * {@link #preparePopupMenu()} runs each time before it opens. A small arrow marks buttons with a popup.
 */
public class ActionButton extends JButton {
    private static final int ARROW_SIZE = 4;

    private JPopupMenu popupMenu;
    private boolean popupCreated;

    public ActionButton(@Nullable Icon icon, @Nullable JPopupMenu popupMenu) {
        this(null, icon, popupMenu);
    }

    public ActionButton(@Nullable String text, @Nullable Icon icon, @Nullable JPopupMenu popupMenu) {
        super(text, icon);
        this.popupMenu = popupMenu;
        popupCreated = popupMenu != null;
        addActionListener(e -> showPopup());
    }

    public ActionButton(@Nullable String text, @Nullable ActionListener listener) {
        super(text);
        popupCreated = true;
        if (listener != null) {
            addActionListener(listener);
        }
    }

    /** Creates the popup menu if none was given; {@code null} for a button without popup. */
    @Nullable
    protected ActionPopupMenu createPopupMenu() {
        return null;
    }

    /** Creates the popup menu now instead of on first use. */
    protected void initButton() {
        getPopupMenu();
    }

    /** Called each time before the popup menu opens. */
    protected void preparePopupMenu() {
    }

    /** Whether the arrow that marks a popup button is painted. */
    protected boolean isArrowShown() {
        return getPopupMenu() != null;
    }

    @Nullable
    public JPopupMenu getPopupMenu() {
        if (!popupCreated) {
            popupCreated = true;
            popupMenu = createPopupMenu();
        }
        return popupMenu;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        getPopupMenu();
    }

    /**
     * Shows the popup menu under the button, if there is one with entries.
     */
    public void showPopup() {
        JPopupMenu menu = getPopupMenu();
        if (menu != null && isShowing()) {
            preparePopupMenu();
            if (menu.getComponentCount() > 0) {
                menu.show(this, 0, getHeight());
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (isArrowShown()) {
            Graphics2D g2 = (Graphics2D)g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(isEnabled() ? getForeground() : Theme.getDisabledColor());
                int size = BorderUtil.scale(ARROW_SIZE);
                int x = getWidth() - size * 2 - 1;
                int y = getHeight() - size - 3;
                g2.fillPolygon(new int[]{x, x + size * 2, x + size}, new int[]{y, y, y + size}, 3);
            } finally {
                g2.dispose();
            }
        }
    }
}
