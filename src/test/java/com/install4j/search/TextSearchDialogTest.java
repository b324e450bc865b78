/*
 * Tests the text search dialog of the Screens & Actions step in a new project window. Each test
 * first arms answerSearch, whose timer fills in the search text, records the result list and
 * presses a button once the dialog shows; only then does the test open the dialog from the bean
 * selector on the event thread. The results are checked on the test thread after invokeAndWait has
 * returned, and the timeout makes a test fail instead of hang if the dialog is never answered.
 */
package com.install4j.search;

import com.install4j.TestInstallation;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.applications.linking.ApplicationLinkSelector;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.extensions.json.ModifyJsonPathAction;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;
import com.welneria.internal.gui.text.TextField;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextSearchDialogTest {

    /**
     * The text search of the Screens & Actions step finds a text of the new project.
     */
    @Test
    @Timeout(60)
    void theSearchFindsAScreenOfTheProject() throws Exception {
        TestInstallation.startApplication();
        List<String> found = new ArrayList<>();
        // Armed before the dialog opens, so the timer is already running when showFilterDialog
        // shows it.
        answerSearch("elcome", "Cancel", found);
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            BeanSelector selector = step.getSelector();
            selector.showFilterDialog();
            frame.dispose();
        });
        // the screen by its name
        assertTrue(found.contains("Installer > Welcome"), found::toString);
        // a property that holds the text (the label text ${form:welcomeMessage}), reported once
        assertEquals(1, found.stream().filter("Text: ${form:welcomeMessage} [Installer > Welcome > Multi-line label]"::equals).count(), found::toString);
    }

    /**
     * A file array value is found by one of its files, and OK selects the action that
     * holds it, although its screen is collapsed.
     */
    @Test
    @Timeout(60)
    void okSelectsTheHitInACollapsedScreen() throws Exception {
        TestInstallation.startApplication();
        List<String> found = new ArrayList<>();
        answerSearch("settings.json", "OK", found);
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            BeanSelector selector = step.getSelector();
            // The action is added under the installation screen and given one file; the search
            // text must match that file's name inside the file array.
            assertTrue(selector.selectClass(InstallationScreen.class));
            ConfigTableRow screen = selector.findRowOfClass(InstallationScreen.class);
            ConfigTableRow added = selector.addBean(ModifyJsonPathAction.class, screen, false);
            ((ModifyJsonPathAction) added.getConfig().getOrInstantiateBean()).setFiles(new File[] {new File("config/settings.json")});
            // Passing false here gives the collapsed screen that this test is about; OK must still
            // select the action below it.
            selector.getTable().expandRow(selector.getTable().getRowIndex(screen), false);
            selector.showFilterDialog();
            // OK must leave exactly the added action selected.
            assertEquals(List.of(added), selector.getSelectedRows());
            frame.dispose();
        });
        // Only the one file of the action may match settings.json.
        assertEquals(1, found.size(), found::toString);
    }

    /**
     * 37.4: "Contains" finds a text on a later line of a Run script's script.
     */
    @Test
    @Timeout(60)
    void containsFindsTextOnAnyLineOfAScript() throws Exception {
        TestInstallation.startApplication();
        List<String> found = new ArrayList<>();
        answerSearch("greet", "Cancel", found);
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            BeanSelector selector = step.getSelector();
            assertTrue(selector.selectClass(InstallationScreen.class));
            // The script has greet on its second line only, after a newline, so a search that
            // stopped at the first line would find nothing; exactly one hit is expected.
            ConfigTableRow added = selector.addBean(RunScriptAction.class, selector.findRowOfClass(InstallationScreen.class), false);
            ((RunScriptAction) added.getConfig().getOrInstantiateBean()).setScript(new ScriptProperty("String name = \"you\";\ngreet(name);\nreturn true;"));
            selector.showFilterDialog();
            frame.dispose();
        });
        assertEquals(1, found.size(), found::toString);
    }

    /**
     * 37.3: the search runs past a pasted screen link and finds the linked screen.
     */
    @Test
    @Timeout(60)
    void theSearchRunsPastAScreenLink() throws Exception {
        TestInstallation.startApplication();
        List<String> found = new ArrayList<>();
        answerSearch("elcome", "Cancel", found);
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
            assertTrue(selector.selectClass(WelcomeScreen.class));
            // Copying and pasting the selected welcome screen adds a link to it; the search has to
            // carry on past that link and still report the screen by its path.
            selector.copyLink();
            selector.pasteLink();
            selector.showFilterDialog();
            frame.dispose();
        });
        assertTrue(found.contains("Installer > Welcome"), found::toString);
    }

    /**
     * Answers the text search dialog when it shows: enters the text, collects the results and
     * closes it with the button (OK when it is enabled, else Cancel).
     */
    private static void answerSearch(String text, String button, List<String> found) {
        // Created without a listener because the listener stops this timer, and a lambda in the
        // variable's own initializer could not refer to it.
        Timer user = new Timer(100, null);
        user.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof TextSearchDialog dialog && dialog.isShowing()) {
                    // Stopped on the first showing dialog, so the dialog is answered only once.
                    user.stop();
                    // The results are read in the same timer event, right after the text is set.
                    DialogAnswers.find(dialog, TextField.class).setText(text);
                    JList<?> results = DialogAnswers.find(dialog, JList.class);
                    for (int i = 0; i < results.getModel().getSize(); i++) {
                        found.add(results.getModel().getElementAt(i).toString());
                    }
                    for (Component c : DialogAnswers.findAll(dialog, AbstractButton.class)) {
                        AbstractButton b = (AbstractButton) c;
                        // A button is clicked when it has the requested text and is enabled, or
                        // when it is Cancel and the dialog still shows. For button "OK" with OK
                        // disabled, only Cancel is clicked; for "Cancel", the first clause already
                        // matches it.
                        if (button.equals(b.getText()) && b.isEnabled() || "Cancel".equals(b.getText()) && dialog.isShowing()) {
                            b.doClick();
                        }
                    }
                }
            }
        });
        user.start();
    }
}
