package com.install4j.api;

import com.install4j.runtime.installer.frontend.GUIHelper;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

/**
 * Platform queries, desktop helpers and logging.
 */
public class Util {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    private Util() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    /**
     * Opens the URL in the browser that is configured with {@link GUIHelper#setBrowserExecutable(String)}, or
     * else in the default browser. Errors are printed.
     */
    public static void showUrl(URL url) {
        try {
            String browserExecutable = GUIHelper.getBrowserExecutable();
            if (!browserExecutable.isEmpty()) {
                new ProcessBuilder(browserExecutable, url.toExternalForm()).start();
            } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            } else {
                open(url.toExternalForm());
            }
        } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a file or directory in the file manager: a directory is opened, a file is selected in its directory
     * where the platform supports it. Errors are printed.
     */
    public static void showPath(String path) {
        File file = new File(path);
        try {
            if (isMacOS()) {
                new ProcessBuilder("open", "-R", file.getAbsolutePath()).start();
            } else if (isWindows()) {
                new ProcessBuilder("explorer.exe", file.isDirectory() ? file.getAbsolutePath() : "/select," + file.getAbsolutePath()).start();
            } else {
                File directory = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                    Desktop.getDesktop().open(directory);
                } else {
                    open(directory.getAbsolutePath());
                }
            }
        } catch (IOException | UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a message to the installer's log, its standard output, after the class name of the source if one
     * is given.
     */
    public static void logInfo(Object source, String message) {
        System.out.println((source == null ? "" : source.getClass().getName() + ": ") + message);
    }

    /**
     * Writes an error message to standard error, which the installer keeps in its stderr log file, after the
     * class name of the source if one is given.
     */
    public static void logError(Object source, String message) {
        System.err.println((source == null ? "" : source.getClass().getName() + ": ") + message);
    }

    /**
     * Writes an exception with its stack trace to standard error, as the runtime prints its errors.
     */
    public static void log(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void open(String target) throws IOException {
        if (isMacOS()) {
            new ProcessBuilder("open", target).start();
        } else if (isWindows()) {
            new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", target).start();
        } else {
            new ProcessBuilder("xdg-open", target).start();
        }
    }
}
