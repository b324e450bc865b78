/*
 * Drives the installer's licence pane through Swing as a user would, to check that an invalid key
 * is refused and not saved. The pane is built and filled on the event dispatch thread. Validation
 * then runs there asynchronously while the test thread polls for the message dialog it raises and
 * answers it. Finally the test checks both the validation result and the key held by
 * ConfigDefaults. Once the pane is filled, the frame is disposed whether the checks pass or fail,
 * and two system properties are cleared after each test.
 */
package com.install4j.installer;

import com.install4j.TestInstallation;
import com.install4j.config.ConfigDefaults;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * The licence pane that the product's own installer shows: an invalid key is refused and not stored.
 */
class LicenseInfoPaneWrapperTest {

    /**
     * Runs after each test so these two properties do not carry over to other tests in the same
     * JVM; clearing a property that was never set does nothing.
     */
    @AfterEach
    void clearInstallerProperties() {
        System.clearProperty("ejt.autoEvalShow");
        System.clearProperty("install4j.installer");
    }

    @Test
    void anInvalidKeyIsRefusedAndNotStored() throws Exception {
        TestInstallation.startApplication();
        File installDir = new File(System.getProperty("install4j.baseDir")).getParentFile();
        // One-element arrays let the lambda run by invokeAndWait hand the wrapper and frame back
        // to the test thread, since captured locals must be effectively final.
        JFrame[] frame = new JFrame[1];
        LicenseInfoPaneWrapper[] wrapper = new LicenseInfoPaneWrapper[1];
        EventQueue.invokeAndWait(() -> {
            wrapper[0] = new LicenseInfoPaneWrapper(installDir);
            JComponent pane = wrapper[0].getLicenseInfoPane();
            frame[0] = new JFrame();
            frame[0].add(pane);
            frame[0].pack();
            frame[0].setVisible(true);
            ((AbstractButton) named(pane, "PERMANENT")).doClick();
            ((JTextComponent) named(pane, "name")).setText("Tester");
            ((JTextComponent) named(pane, "key")).setText("L-bogus-key-1234");
        });
        try {
            CompletableFuture<Boolean> valid = new CompletableFuture<>();
            // Queued with invokeLater rather than run with invokeAndWait. The test expects
            // validate to raise a message dialog before it returns, so waiting on it here would
            // leave the test thread unable to answer that dialog. The future carries the result
            // back.
            EventQueue.invokeLater(() -> valid.complete(wrapper[0].validate()));
            JOptionPane message = null;
            // Polls at most 200 times with a 50 ms pause, about ten seconds. Each lookup runs on
            // the event dispatch thread, because supplyAsync is given EventQueue::invokeLater as
            // its executor, so window state is read on the Swing thread.
            for (int i = 0; i < 200 && message == null; i++) {
                Thread.sleep(50);
                message = CompletableFuture.supplyAsync(LicenseInfoPaneWrapperTest::shownMessage, EventQueue::invokeLater).get();
            }
            // Null here means no message dialog appeared within the polling time.
            assertNotNull(message);
            // An effectively final copy for the lambda below, since message is reassigned in the
            // loop.
            JOptionPane shown = message;
            // "Enter new key", the default answer
            EventQueue.invokeLater(() -> shown.setValue(shown.getInitialValue()));
            // The 20-second timeout keeps the test from hanging if validate never returns; false
            // means the key was refused.
            assertFalse(valid.get(20, TimeUnit.SECONDS));
            // The stored key is still empty, so the refused key was not written to the settings.
            assertEquals("", ConfigDefaults.getInstance().getLicense().getKey());
        } finally {
            EventQueue.invokeAndWait(frame[0]::dispose);
        }
    }

    /**
     * Scans every window for a showing JDialog whose content pane holds a JOptionPane as its first
     * child. It returns the first match, or null when there is none. It is called on the event
     * dispatch thread.
     */
    private static JOptionPane shownMessage() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog dialog && dialog.isShowing() && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                return pane;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first showing component with the given name, descending into
     * every container child. It returns null when none matches, so a missing name surfaces as a
     * NullPointerException at the call site.
     */
    private static Component named(Container root, String name) {
        for (Component component : root.getComponents()) {
            if (name.equals(component.getName()) && component.isShowing()) {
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
}
