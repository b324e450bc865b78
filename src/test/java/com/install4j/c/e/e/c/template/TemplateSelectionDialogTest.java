package com.install4j.c.e.e.c.template;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TemplateSelectionDialogTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void theChosenApplicationTemplateIsReturned() throws Exception {
        AtomicReference<TemplateEntry> chosen = new AtomicReference<>();
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
                step.activate();
                TemplateSelectionDialog dialog = new TemplateSelectionDialog(step);
                // The user picks the first template (the empty one) and confirms.
                Timer user = new Timer(100, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window == dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            dialog.getTree().setSelectionRow(0);
                            dialog.getRootPane().getDefaultButton().doClick();
                        }
                    }
                });
                user.start();
                chosen.set(dialog.showAndGetSelection());
                user.stop();
                frame.dispose();
            });
            assertEquals(List.of(), closer.getMessages());
        }
        assertEquals("Empty custom application", chosen.get().getName());
        assertNull(chosen.get().getProject());
    }
}
