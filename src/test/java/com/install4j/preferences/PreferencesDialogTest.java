/*
 * Drives the project window's preferences dialog from a Swing timer and checks that toggling an
 * option and pressing OK reaches the shared settings object and marks it dirty. A second test
 * switches the toolbar icon mode away and back and checks that the undo button keeps its font
 * size. The recursive click helper finds buttons by their visible text.
 */
package com.install4j.preferences;

import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.config.ConfigDefaults;
import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.util.IconMode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PreferencesDialogTest {

    /**
     * The preferences dialog of the project window is opened, an option is changed and the
     * dialog is closed with OK; the option is in the settings store.
     */
    @Test
    void aChangedOptionIsInTheSettingsStoreAfterOk() throws Exception {
        TestInstallation.startApplication();
        ConfigDefaults settings = ConfigDefaults.getInstance();
        // The starting value is kept so the test expects its inverse, whatever the stored setting
        // was.
        boolean openLast = settings.isOpenLastProject();
        // The flag is cleared first, so a dirty flag afterwards can only come from the OK press.
        settings.setDirty(false);
        // The timer fires on the event thread while showPreferencesDialog has not yet returned,
        // which is how the clicks reach the open dialog. It stops before clicking so the option is
        // toggled only once.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof PreferencesDialog dialog && dialog.isShowing()) {
                    timer.stop();
                    click(dialog, "Open last project on startup");
                    click(dialog, "OK");
                }
            }
        });
        timer.start();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            frame.showPreferencesDialog();
            frame.dispose();
        });
        assertEquals(!openLast, settings.isOpenLastProject());
        assertTrue(settings.isDirty());
    }

    /**
     * The toolbar icon mode is changed and changed back; the text of the toolbar buttons keeps its size.
     */
    @Test
    void changingTheIconModeBackKeepsTheToolBarFont() throws Exception {
        TestInstallation.startApplication();
        // two-line button text, as the IDE sets it at start
        LocalizedAction.setTextLineCount(2);
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            AbstractButton undo = DialogAnswers.find(frame, ProjectFrame.UNDO_BUTTON_NAME);
            // The size is read before any mode change so the final check compares against the
            // starting font.
            float size = undo.getFont().getSize2D();
            IconMode mode = LocalizedAction.getIconMode(null);
            // The mode is set to small first, then to the mode found at the start. If that was
            // already small, both passes set small.
            for (IconMode iconMode : new IconMode[]{IconMode.SMALL, mode}) {
                LocalizedAction.setIconMode(null, iconMode);
                LocalizedAction.updateAllButtons(null);
            }
            assertEquals(size, undo.getFont().getSize2D());
            frame.dispose();
        });
    }

    /**
     * Searches depth first and clicks the first button whose text matches exactly. The result
     * tells whether one was found, though the test's calls ignore it.
     */
    private static boolean click(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton button && text.equals(button.getText())) {
                button.doClick();
                return true;
            }
            if (child instanceof Container c && click(c, text)) {
                return true;
            }
        }
        return false;
    }
}
