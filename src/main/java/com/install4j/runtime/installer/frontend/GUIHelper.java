package com.install4j.runtime.installer.frontend;

import com.install4j.api.Util;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

/**
 * Helpers for the user interface of installer applications.
 */
public class GUIHelper {

    /**
     * The background of the content area of installer screens.
     */
    public static final Color CONTENT_BACKGROUND_COLOR = new Color(0xffffff);

    private static volatile String browserExecutable = "";

    private GUIHelper() {
    }

    /**
     * The command that opens URLs; empty for the default browser of the desktop.
     */
    public static String getBrowserExecutable() {
        return browserExecutable;
    }

    public static void setBrowserExecutable(@Nullable String browserExecutable) {
        GUIHelper.browserExecutable = browserExecutable == null ? "" : browserExecutable.trim();
    }

    /**
     * Runs the code on the event dispatch thread and waits until it has finished. Exceptions thrown by the code
     * are rethrown as runtime exceptions.
     */
    public static void invokeOnEDT(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }

    /**
     * Shows a message dialog on the event dispatch thread.
     *
     * @param messageType a message type of {@link JOptionPane}
     */
    public static void showMessage(@Nullable Component parent, String title, String message, int messageType) {
        invokeOnEDT(() -> JOptionPane.showMessageDialog(parent, message, title, messageType));
    }

    /**
     * Shows a file or directory in the file manager.
     */
    public static void showPath(String path) {
        Util.showPath(path);
    }
}
