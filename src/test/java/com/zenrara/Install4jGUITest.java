package com.zenrara;

import com.install4j.TestInstallation;
import com.install4j.config.LicenseKeyFrame;
import com.install4j.launcher2.ConfigStore;
import com.welneria.internal.license.LicenseKeyWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The IDE started through its launcher, in a child JVM (it ends with System.exit), with its
 * installation, home and settings directories in a temp directory: without a valid stored licence
 * key it stops at the licence window.
 */
class Install4jGUITest {

    @TempDir
    Path dir;

    @Test
    void withoutLicenceKeyTheIdeStopsAtTheLicenceKeyWindow() throws Exception {
        String output = start();
        assertTrue(output.contains("showing: [" + LicenseKeyFrame.class.getName() + " install4j License Key]"), output);
    }

    @Test
    void withAnInvalidStoredKeyTheIdeSaysSoAndStopsAtTheLicenceKeyWindow() throws Exception {
        Files.writeString(dir.resolve("config.xml"), "<install4jConfig version=\"13\"><license key=\"L-bogus-key-1234\" name=\"Tester\" company=\"\"/></install4jConfig>");
        String output = start();
        assertTrue(output.contains("message: Your license key is invalid."), output);
        assertTrue(output.contains("showing: [" + LicenseKeyWindow.class.getName() + " "), output);
    }

    /**
     * Starts the IDE through its launcher and returns what the child printed; cancelling the
     * licence window and confirming the question quits the IDE with status 1.
     */
    private String start() throws Exception {
        Path bin = TestInstallation.bin();
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + dir.resolve("home"),
                "-Djava.util.prefs.userRoot=" + dir.resolve("prefs"),
                "-D" + ConfigStore.TEST_CONFIG_PROPERTY + "=" + dir.resolve("config.xml"),
                "-Dinstall4j.baseDir=" + bin,
                "-Dinstall4j.cacheDir=" + dir.resolve("cache"),
                "-Dinstall4j.samplesUserDir=" + dir.resolve("samples"),
                Launch.class.getName()));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), output);
        assertEquals(1, process.exitValue(), output);
        return output;
    }

    /**
     * Starts the launcher's main class, waits for the licence window, prints the windows that show,
     * cancels the licence window and confirms quitting.
     */
    static final class Launch {
        public static void main(String[] args) throws Exception {
            Thread watcher = new Thread(() -> {
                try {
                    await(() -> {
                        JOptionPane message = question();
                        if (message != null) {
                            // an error message before the licence window: answered with OK
                            System.out.println("message: " + text((Container) message.getMessage()));
                            message.setValue(JOptionPane.OK_OPTION);
                        }
                        return licenceWindow();
                    });
                    Thread.sleep(1000);
                    List<String> showing = new ArrayList<>();
                    EventQueue.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            if (window.isShowing()) {
                                showing.add(window.getClass().getName() + " " + (window instanceof Dialog dialog ? dialog.getTitle() : window instanceof Frame frame ? frame.getTitle() : ""));
                            }
                        }
                    });
                    System.out.println("showing: " + showing);
                    EventQueue.invokeLater(() -> ((AbstractButton) named(licenceWindow(), "cancel")).doClick());
                    JOptionPane question = await(Launch::question);
                    EventQueue.invokeLater(() -> {
                        for (Object option : question.getOptions()) {
                            if (String.valueOf(option).equals("Yes")) {
                                question.setValue(option);
                            }
                        }
                    });
                    Thread.sleep(20000);
                } catch (Throwable e) {
                    e.printStackTrace(System.out);
                }
                System.exit(3);
            });
            watcher.setDaemon(true);
            watcher.start();
            Thread watchdog = new Thread(() -> {
                try {
                    Thread.sleep(90000);
                } catch (InterruptedException ignored) {
                }
                System.out.println("no answer from the event thread");
                System.exit(3);
            });
            watchdog.setDaemon(true);
            watchdog.start();
            Install4jGUI.main(args);
        }

        private static Window licenceWindow() {
            for (Window window : Window.getWindows()) {
                if ((window instanceof LicenseKeyFrame || window instanceof LicenseKeyWindow) && window.isShowing()) {
                    return window;
                }
            }
            return null;
        }

        private static JOptionPane question() {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog dialog && dialog.isShowing() && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                    return pane;
                }
            }
            return null;
        }

        private static String text(Container root) {
            StringBuilder text = new StringBuilder();
            for (Component component : root.getComponents()) {
                if (component instanceof JLabel label) {
                    text.append(label.getText().replaceAll("<[^>]*>", ""));
                }
            }
            return text.toString();
        }

        private static Component named(Container root, String name) {
            for (Component component : root.getComponents()) {
                if (name.equals(component.getName())) {
                    return component;
                }
                if (component instanceof Container container) {
                    Component found = named(container, name);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static <T> T await(java.util.concurrent.Callable<T> condition) throws Exception {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                Object[] value = new Object[1];
                EventQueue.invokeAndWait(() -> {
                    try {
                        value[0] = condition.call();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                if (value[0] != null) {
                    @SuppressWarnings("unchecked")
                    T result = (T) value[0];
                    return result;
                }
                Thread.sleep(100);
            }
            throw new AssertionError("timed out");
        }
    }
}
