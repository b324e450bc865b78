package com.install4j.api.launcher;

import java.awt.Desktop;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notifies a running application when it is started again, for example when the user opens a file that is
 * associated with the application. On macOS, files opened through the desktop are delivered as well.
 */
public class StartupNotification {

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static boolean desktopHandlerInstalled;
    private static volatile boolean handleQuit = true;

    private StartupNotification() {
    }

    /**
     * Registers a listener that receives the arguments of further starts.
     */
    public static synchronized void registerStartupListener(Listener listener) {
        listeners.add(listener);
        installDesktopHandler();
    }

    /**
     * Whether the quit request of the desktop (macOS application menu) exits the application directly. Set it to
     * false if the application handles quitting itself.
     */
    public static void setHandleQuit(boolean handleQuit) {
        StartupNotification.handleQuit = handleQuit;
    }

    public static boolean isHandleQuit() {
        return handleQuit;
    }

    /**
     * Delivers the arguments of a further start to all listeners.
     */
    public static void notifyStartup(String parameters) {
        for (Listener listener : listeners) {
            listener.startupPerformed(parameters);
        }
    }

    private static void installDesktopHandler() {
        if (desktopHandlerInstalled) {
            return;
        }
        desktopHandlerInstalled = true;
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
                Desktop.getDesktop().setOpenFileHandler(event -> {
                    for (File file : event.getFiles()) {
                        notifyStartup(file.getAbsolutePath());
                    }
                });
            }
        } catch (UnsupportedOperationException | SecurityException e) {
            // no desktop integration
        }
    }

    /**
     * Receives the arguments of a further start of the application.
     */
    @FunctionalInterface
    public interface Listener {
        void startupPerformed(String parameters);
    }
}
