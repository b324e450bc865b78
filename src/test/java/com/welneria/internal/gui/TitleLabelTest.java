/*
 * Checks on the event thread that TitleLabel's font is 4 points larger than the look-and-feel's
 * label font, and that updateUI does not enlarge it a second time.
 */
package com.welneria.internal.gui;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TitleLabelTest {

    @Test
    void titleIsEnlargedOnceAlsoAfterUiUpdates() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            float expected = UIManager.getFont("Label.font").getSize2D() + 4;
            TitleLabel label = new TitleLabel("Title");
            assertEquals(expected, label.getFont().getSize2D());
            label.updateUI();
            assertEquals(expected, label.getFont().getSize2D());
        });
    }
}
