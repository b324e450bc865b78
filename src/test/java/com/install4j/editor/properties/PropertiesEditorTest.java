/*
 * Temporarily rewrites the English messages file with an extra test.greeting entry, builds a
 * properties editor in a project window, runs its override action and picks that entry in the
 * message selection dialog. The test thread drives the event thread: it queues work with
 * invokeLater, polls for windows with sleep loops, and waits for queued events with an empty
 * invokeAndWait. The chosen line is expected above the caret line, and the messages file is
 * restored in finally.
 */
package com.install4j.editor.properties;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.config.i.VariableKind;
import com.install4j.launcher2.LanguageRegistry;
import com.welneria.codeeditor.keymap.KeymapSelectionDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PropertiesEditorTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void theOverrideActionInsertsTheChosenSystemMessageBeforeTheCaretLine() throws Exception {
        // The file read for the "en" language is overwritten below, so its original text is saved
        // first for restoring.
        Path messages = LanguageRegistry.getInstance().getMessagesFile("en").toPath();
        String original = Files.readString(messages);
        // The base text comes from the messages source under the working directory; the added
        // value holds a backslash followed by "n", an escaped line break in properties syntax.
        Files.writeString(messages, Files.readString(Path.of("src/main/dist/resource/messages/messages_en.utf8")) + "test.greeting=Hello\\nworld\n");
        try {
            AtomicReference<ProjectFrame> frame = new AtomicReference<>();
            AtomicReference<PropertiesEditor> editor = new AtomicReference<>();
            // invokeLater rather than invokeAndWait, because creating the first code editor can
            // open a modal keymap dialog that the test thread must still be free to answer.
            SwingUtilities.invokeLater(() -> {
                frame.set(new ProjectFrame(null, null, false));
                editor.set(new PropertiesEditor(frame.get(), frame.get(), "help", EnumSet.allOf(VariableKind.class)));
                editor.get().setText("a=b\nc=d");
                // In "a=b\nc=d" the first line and its break take offsets 0 to 3, so offset 6 lies
                // inside "c=d", which is the caret line.
                editor.get().setCaretPosition(6);
            });
            // the first code editor asks for a keymap; the user accepts the proposed one
            for (int i = 0; i < 200 && editor.get() == null; i++) {
                // Each round queues a check for the keymap dialog; the loop ends once the editor
                // is set, or after 200 rounds of 50 ms, about 10 seconds.
                SwingUtilities.invokeLater(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof KeymapSelectionDialog keymapDialog && keymapDialog.isShowing()) {
                            keymapDialog.getRootPane().getDefaultButton().doClick();
                        }
                    }
                });
                Thread.sleep(50);
            }
            // An empty invokeAndWait returns only after all events queued before it have run, so
            // the editor setup has finished.
            SwingUtilities.invokeAndWait(() -> { });
            OverrideMessageSupport support = (OverrideMessageSupport) editor.get().getSupport();
            // Queued with invokeLater because the action opens a modal dialog that would block the
            // caller.
            SwingUtilities.invokeLater(() -> support.getOverrideAction().actionPerformed(new ActionEvent(editor.get(), 0, null)));
            MessageSelectionDialog dialog = waitForDialog();
            SwingUtilities.invokeAndWait(() -> {
                ListModel<?> systemMessages = dialog.getList().getModel();
                int greeting = -1;
                for (int i = 0; i < systemMessages.getSize(); i++) {
                    // Keeps the last index whose text starts with the key, or -1 if no entry does.
                    greeting = systemMessages.getElementAt(i).toString().startsWith("test.greeting=") ? i : greeting;
                }
                // More than one entry shows the list holds the system messages, not only the added
                // one.
                assertTrue(systemMessages.getSize() > 1 && greeting >= 0);
                dialog.getList().setSelectedIndex(greeting);
                dialog.getRootPane().getDefaultButton().doClick();
            });
            // A separate invokeAndWait, so the events caused by the OK click have been handled
            // before checking.
            SwingUtilities.invokeAndWait(() -> {
                assertFalse(dialog.isVisible());
                assertEquals("a=b\ntest.greeting=Hello\\nworld\nc=d", editor.get().getText());
                frame.get().dispose();
            });
        } finally {
            // Restoring in finally puts the messages file back even when an assertion fails.
            Files.writeString(messages, original);
        }
    }

    /**
     * Polls from the test thread up to 200 times at 50 ms, about 10 seconds, and fails with an
     * AssertionError if no message selection dialog is showing by then.
     */
    private static MessageSelectionDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof MessageSelectionDialog dialog && dialog.isShowing()) {
                    return dialog;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("message dialog not shown");
    }
}
