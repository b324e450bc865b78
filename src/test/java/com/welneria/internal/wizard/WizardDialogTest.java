/*
 * Puts a 150 × 100 frame flush into the bottom-right corner of its screen, opens a WizardDialog
 * owned by it, and checks that the dialog's bounds lie wholly within that screen.
 */
package com.welneria.internal.wizard;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class WizardDialogTest {

    @Test
    void aWizardOpenedFromAWindowInTheScreenCornerStaysOnTheScreen() throws Exception {
        JFrame frame = new JFrame();
        AtomicReference<WizardDialog> wizard = new AtomicReference<>();
        AtomicReference<Rectangle> screen = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            screen.set(frame.getGraphicsConfiguration().getBounds());
            // On a 1920 × 1080 screen at the origin, the frame sits at (1770, 980), so its right
            // and bottom edges touch the screen's.
            frame.setBounds(screen.get().x + screen.get().width - 150, screen.get().y + screen.get().height - 100, 150, 100);
            frame.setVisible(true);
            wizard.set(new WizardDialog(() -> frame, "Wizard"));
        });
        // Shown with invokeLater, so the test thread stays free to poll while the dialog opens.
        SwingUtilities.invokeLater(() -> wizard.get().setVisible(true));
        try {
            // Waits at most 100 × 50 ms = 5 s for the dialog to show.
            for (int i = 0; i < 100 && !wizard.get().isShowing(); i++) {
                Thread.sleep(50);
            }
            Rectangle bounds = wizard.get().getBounds();
            assertTrue(screen.get().contains(bounds), bounds + " not within " + screen.get());
        } finally {
            // Disposed on the event thread even when the assertion fails.
            SwingUtilities.invokeAndWait(() -> {
                wizard.get().dispose();
                frame.dispose();
            });
        }
    }
}
