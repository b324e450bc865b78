/*
 * Drives the licence key window with real Swing events. The test thread queues button clicks on
 * the event thread and polls with await until the expected window or state appears, touching
 * components only inside onEdt. Components are found by Swing name with named, which skips hidden
 * components and the insides of option panes. An alert is recognised by a JOptionPane as the first
 * child of its content pane. The second test seeds a floating key in the licence defaults, checks
 * the server field, and restores an empty key afterwards.
 */
package com.install4j.config;

import com.install4j.TestInstallation;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.welneria.internal.license.EvaluationKeyDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The licence key window that the IDE shows at start without a key: neither the online evaluation,
 * nor an invalid or expired key, nor the floating licence server (a stand-in that refuses) lets it
 * close with a licence.
 */
class LicenseKeyFrameTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void evaluationInvalidAndExpiredKeysAndLicenceServerAreRefusedAndTheGateStaysClosed() throws Exception {
        // onEdt runs the constructor on the event thread and hands the frame back to the test
        // thread.
        LicenseKeyFrame frame = onEdt(LicenseKeyFrame::new);
        // Packed, the window with its wrapped descriptions fits a 1280x1024 screen, OK and Cancel included.
        Dimension size = onEdt(frame::getSize);
        assertTrue(size.width <= 1280 && size.height <= 1024, size.toString());
        EventQueue.invokeLater(() -> frame.setVisible(true));
        await(frame::isShowing);
        try {
            // Evaluate (the default choice): the request fails, the evaluation key dialog shows where
            // to get a key, and the permanent entry is selected.
            press(frame, "ok");
            EvaluationKeyDialog evaluation = (EvaluationKeyDialog) await(() -> find(EvaluationKeyDialog.class));
            EventQueue.invokeAndWait(evaluation::dispose);
            // await treats Boolean.FALSE like null, so this polls until the permanent choice is
            // selected.
            await(() -> button(frame, "PERMANENT").isSelected());

            onEdt(() -> {
                text(frame, "name").setText("Tester");
                text(frame, "key").setText("L-bogus-key-1234");
                return null;
            });
            // closing the "Invalid license" alert with the window's close button sends no mail
            Path opened = Files.createTempDirectory("browser").resolve("opened");
            // The script writes its first argument to the file "opened". Once it is set as the
            // browser executable, any attempt to open a mail link shows up as that file. It needs
            // a POSIX shell.
            Path browser = Files.writeString(opened.resolveSibling("browser.sh"), "#!/bin/sh\necho \"$1\" > " + opened + "\n");
            assertTrue(browser.toFile().setExecutable(true));
            GUIHelper.setBrowserExecutable(browser.toString());
            press(frame, "ok");
            // true means the alert is closed with its window's close button rather than its
            // default button.
            String invalid = closeAlert(true);
            assertTrue(invalid.contains("The license key you have entered is invalid"), invalid);
            // The half-second pause gives a browser launch time to write the file before the test
            // checks that it is absent.
            Thread.sleep(500);
            assertFalse(Files.exists(opened));

            onEdt(() -> {
                text(frame, "key").setText("E-x-2020.1.15-y-z");
                return null;
            });
            press(frame, "ok");
            String expired = closeAlert(false);
            assertTrue(expired.contains("The license key you entered has already expired."), expired);

            // The on-premise choice pointed at localhost must be refused as an invalid server.
            press(frame, "ON_PREMISE");
            onEdt(() -> {
                text(frame, "serverAddress").setText("localhost");
                return null;
            });
            press(frame, "ok");
            String refused = closeAlert(false);
            assertTrue(refused.contains("The license server is invalid."), refused);

            // After three refusals the window is still showing, counts as canceled, and no key has
            // been stored in the defaults.
            assertTrue(onEdt(frame::isShowing));
            assertTrue(frame.isCanceled());
            assertEquals("", ConfigDefaults.getInstance().getLicense().getKey());
        } finally {
            EventQueue.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void aFloatingKeyGivenOnTheCommandLineShowsItsServer() throws Exception {
        // -L FLOAT:HOST:PORT stores only the key
        ConfigDefaults.getInstance().getLicense().setKey("FLOAT:localhost:18862");
        LicenseKeyFrame frame = onEdt(LicenseKeyFrame::new);
        EventQueue.invokeLater(() -> frame.setVisible(true));
        try {
            assertEquals("localhost:18862", await(() -> text(frame, "serverAddress")).getText());
        } finally {
            EventQueue.invokeAndWait(frame::dispose);
            // Reset so that no key is left stored for later tests.
            ConfigDefaults.getInstance().getLicense().setKey("");
        }
    }

    /**
     * Waits for the message shown, answers it with its default button (or closes its window) and returns its text.
     */
    private static String closeAlert(boolean closeWindow) throws Exception {
        // await keeps polling, for up to 20 seconds, until a showing JDialog whose content pane
        // starts with a JOptionPane appears.
        JDialog dialog = (JDialog) await(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog d && d.isShowing() && d.getContentPane().getComponent(0) instanceof JOptionPane) {
                    return d;
                }
            }
            return null;
        });
        return onEdt(() -> {
            StringBuilder text = new StringBuilder();
            collectText(dialog.getContentPane(), text);
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            if (closeWindow) {
                // WINDOW_CLOSING acts like the title-bar close button, not like any button of the
                // pane.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            } else {
                // Setting a value on the pane closes its dialog. The initial value is the default
                // option, and OK_OPTION is used when the pane has none.
                pane.setValue(pane.getInitialValue() != null ? pane.getInitialValue() : JOptionPane.OK_OPTION);
            }
            return text.toString();
        });
    }

    private static void collectText(Container container, StringBuilder text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel label && label.getText() != null) {
                // Tags are replaced by spaces so the text can be searched; for example, "<b>The
                // key</b>" becomes " The key ". Entities are left as they are.
                text.append(label.getText().replaceAll("<[^>]*>", " ")).append('\n');
            }
            if (component instanceof Container child) {
                collectText(child, text);
            }
        }
    }

    /**
     * invokeLater rather than invokeAndWait, because a click that opens a modal dialog would block
     * the event-thread call, and the test thread would then wait until the dialog closed.
     */
    private static void press(Container root, String name) {
        EventQueue.invokeLater(() -> button(root, name).doClick());
    }

    private static AbstractButton button(Container root, String name) {
        return (AbstractButton) named(root, name);
    }

    private static JTextComponent text(Container root, String name) {
        return (JTextComponent) named(root, name);
    }

    private static Component named(Container root, String name) {
        for (Component component : root.getComponents()) {
            // Only showing components match, and option panes are never searched into, so
            // components inside an alert are never returned.
            if (name.equals(component.getName()) && component.isShowing()) {
                return component;
            }
            if (component instanceof Container container && !(component instanceof JOptionPane)) {
                Component found = named(container, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no showing window of the type exists, which makes await keep polling.
     */
    private static Window find(Class<? extends Window> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return window;
            }
        }
        return null;
    }

    /**
     * Runs the callable through invokeAndWait and passes its result back in a one-element array. A
     * checked exception is wrapped in a RuntimeException, which invokeAndWait then reports as an
     * InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
        Object[] result = new Object[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /**
     * Polls every 50 ms for up to 20000 ms. A result counts when it is non-null and not
     * Boolean.FALSE, so the same method serves both for lookups and for boolean conditions; on
     * timeout it throws an AssertionError.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
