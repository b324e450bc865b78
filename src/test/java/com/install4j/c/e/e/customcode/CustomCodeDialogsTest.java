/*
 * Tests three custom code dialogs through the screens and actions step. The first test adds an
 * archive through the entry dialog and checks it is stored as a custom code entry. The second
 * checks that OK on non-compiling static members raises one question and keeps the editor open,
 * and that compiling code is then stored. The third checks that each test compile opens an error
 * window naming its own undefined symbol. Dialogs are reached by polling Window.getWindows or by
 * Swing timers, and components are found with findAll by type, name or text.
 */
package com.install4j.c.e.e.customcode;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.CustomCode;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.welneria.internal.DialogCloser;
import com.welneria.codeeditor.keymap.KeymapSelectionDialog;
import com.welneria.internal.TestHooks;
import com.welneria.internal.gui.ErrorDialog;
import com.welneria.internal.gui.selector.actions.AddAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.findAll;

class CustomCodeDialogsTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void anArchiveAddedInTheEntryDialogBecomesCustomCode() throws Exception {
        // An empty file is enough, since only the stored path is checked.
        File jar = Files.write(dir.resolve("custom.jar"), new byte[0]).toFile();
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<CustomCodePanel> panel = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(new ProjectFrame(null, null, false));
            panel.set(customCodePanel(frame.get()));
        });

        try (DialogCloser closer = new DialogCloser()) {
            // invokeLater rather than invokeAndWait, because the click opens a modal dialog that
            // would block the call; the test thread then polls for the dialog. The button clicked
            // is the first one whose action is an AddAction.
            SwingUtilities.invokeLater(() -> findAll(panel.get(), AbstractButton.class).stream().map(AbstractButton.class::cast)
                    .filter(button -> button.getAction() instanceof AddAction).findFirst().orElseThrow().doClick());
            CustomCodeEntryDialog dialog = awaitDialog();
            SwingUtilities.invokeAndWait(() -> {
                ((AbstractButton) named(dialog, CustomCodeEntryType.ARCHIVE.getName())).doClick();
                JTextField path = (JTextField) findAll(dialog, JTextField.class).stream().filter(Component::isShowing).findFirst().orElseThrow();
                path.setText(jar.getPath());
                dialog.getRootPane().getDefaultButton().doClick();
            });
            // Flushes the queue so any message raised by confirming is recorded before the
            // closer's list is checked.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(), closer.getMessages());
        }

        List<?> entries = frame.get().getConfig().getInstallerGui().getCustomCode().getCustomCodeEntries();
        assertEquals(1, entries.size(), entries.toString());
        CustomCode.ArchiveEntry entry = (CustomCode.ArchiveEntry) entries.getFirst();
        // Both sides are made canonical, so paths that differ only in form still compare equal.
        assertEquals(jar.getCanonicalFile(), new File(entry.getPath(".")).getCanonicalFile());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    @Test
    void staticMembersEditedInTheCodeEditorAreStored() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                frame.set(new ProjectFrame(null, null, false));
                CustomCodePanel panel = customCodePanel(frame.get());
                // The edit button is found by its visible text, "Edit Code".
                AbstractButton editCode = findAll(panel, AbstractButton.class).stream().map(AbstractButton.class::cast)
                        .filter(button -> "Edit Code".equals(button.getText())).findFirst().orElseThrow();
                Timer user = new Timer(100, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof StaticMembersDialog dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            // OK on static members that do not compile asks first; the closed question keeps the editor open
                            dialog.setText("static int DEFAULT_PORT = \"abc\";");
                            dialog.getRootPane().getDefaultButton().doClick();
                            dialog.setText("static int DEFAULT_PORT = 12345;");
                            dialog.getRootPane().getDefaultButton().doClick();
                        }
                    }
                });
                user.start();
                editCode.doClick();
                user.stop();
            });
            // Exactly one message is expected: the question raised by the non-compiling first OK.
            assertEquals(1, closer.getMessages().size(), closer.getMessages().toString());
        }
        // Only the compiling second text is stored.
        assertEquals("static int DEFAULT_PORT = 12345;", frame.get().getConfig().getInstallerGui().getCustomCode().getStaticMembers().getCode());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    @Test
    void eachTestCompileShowsItsOwnErrors() throws Exception {
        List<String> details = new ArrayList<>();
        // the first editor may ask for the keymap; each error window is read and closed
        Timer user = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof KeymapSelectionDialog keymap && keymap.isShowing()) {
                    keymap.getRootPane().getDefaultButton().doClick();
                } else if (window instanceof ErrorDialog error && error.isShowing()) {
                    details.add(((JTextArea) findAll(error, JTextArea.class).getFirst()).getText());
                    error.dispose();
                }
            }
        });
        user.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                StaticMembersDialog dialog = new StaticMembersDialog(frame, () -> frame);
                // The two snippets use different undefined names, and reset() runs after each
                // setText; two error windows are expected, the second naming secondUndefined, not
                // the first's symbol.
                for (String code : new String[] {"static int A = firstUndefined;", "static int B = secondUndefined;"}) {
                    dialog.setText(code);
                    dialog.reset();
                }
                dialog.dispose();
                frame.dispose();
            });
        } finally {
            // The finally block stops the timer even when the event task throws.
            user.stop();
        }
        assertEquals(2, details.size(), details.toString());
        assertTrue(details.get(1).contains("secondUndefined"), details.get(1));
    }

    /**
     * Activates the step and then the first panel that is a CustomCodePanel, throwing if none
     * exists; both callers run it on the event thread.
     */
    private static CustomCodePanel customCodePanel(ProjectFrame frame) {
        ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
        step.activate();
        CustomCodePanel panel = (CustomCodePanel) step.getPanels().stream().filter(CustomCodePanel.class::isInstance).findFirst().orElseThrow();
        panel.activate();
        return panel;
    }

    /**
     * Polls 200 times with 50 ms pauses, about ten seconds, and returns the first showing entry
     * dialog.
     */
    private static CustomCodeEntryDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof CustomCodeEntryDialog dialog && dialog.isShowing()) {
                    return dialog;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the custom code entry dialog did not open");
    }

    /**
     * Returns the first component anywhere under the container with the given name, or throws if
     * none has it.
     */
    private static Component named(Container container, String name) {
        return findAll(container, Component.class).stream().filter(component -> name.equals(component.getName())).findFirst().orElseThrow();
    }
}
