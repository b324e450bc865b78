package com.install4j.splash.textline;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A text line on the splash image of the position dialog. The user selects it by clicking and
 * moves it by dragging it with the mouse or with the cursor keys; with CTRL the cursor keys move it
 * in larger steps. The position is the upper left corner of the label in image coordinates.
 */
class TextLineLabel extends JLabel {
    private static final int SMALL_STEP = 1;
    private static final int LARGE_STEP = 10;

    private int dragOffsetX;
    private int dragOffsetY;

    TextLineLabel(String text) {
        super(text);
        setFocusable(true);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        MouseAdapter mouseHandler = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                dragOffsetX = e.getX();
                dragOffsetY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                setPosition(getX() + e.getX() - dragOffsetX, getY() + e.getY() - dragOffsetY);
            }
        };
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int step = e.isControlDown() ? LARGE_STEP : SMALL_STEP;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_LEFT -> setPosition(getX() - step, getY());
                    case KeyEvent.VK_RIGHT -> setPosition(getX() + step, getY());
                    case KeyEvent.VK_UP -> setPosition(getX(), getY() - step);
                    case KeyEvent.VK_DOWN -> setPosition(getX(), getY() + step);
                    default -> {
                        return;
                    }
                }
                e.consume();
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                setBorder(BorderFactory.createLineBorder(getSelectionColor()));
            }

            @Override
            public void focusLost(FocusEvent e) {
                setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            }
        });
    }

    private Color getSelectionColor() {
        Color foreground = getForeground();
        return foreground != null ? foreground : Color.BLACK;
    }

    /**
     * Moves the label; the position is kept inside the parent if there is one.
     */
    public void setPosition(int x, int y) {
        Container parent = getParent();
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setLocation(x, y);
    }

    public int getXPosition() {
        return getX();
    }

    public int getYPosition() {
        return getY();
    }
}
