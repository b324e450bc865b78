package com.welneria.internal;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Answers every message or question dialog by closing it, as a user closing the window would, and
 * remembers the texts shown.
 */
public final class DialogCloser implements AutoCloseable {
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Timer timer = new Timer(100, e -> {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog dialog && dialog.isShowing() && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                messages.add(String.valueOf(pane.getMessage()));
                dialog.dispose();
            }
        }
    });

    public DialogCloser() {
        timer.start();
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void close() {
        timer.stop();
    }
}
