package com.install4j.runtime.installer.helper.versionspecific;

import java.awt.Desktop;

/**
 * Desktop integration that depends on the platform.
 */
public class VersionSpecificHelper {

    private VersionSpecificHelper() {
    }

    /**
     * Handles the quit request of the macOS application menu with the handler instead of exiting. Does nothing
     * where the desktop does not support it.
     */
    public static void setMacQuitHandler(Runnable handler) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            Desktop.getDesktop().setQuitHandler((event, response) -> {
                handler.run();
                response.cancelQuit();
            });
        }
    }

    /**
     * Handles the "About" item of the macOS application menu. Does nothing where the desktop does not support it.
     */
    public static void setMacAboutHandler(Runnable handler) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler(event -> handler.run());
        }
    }
}
