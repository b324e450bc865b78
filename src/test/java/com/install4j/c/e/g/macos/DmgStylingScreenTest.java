/*
 * Checks that custom DMG styling entered in the media file wizard ends up in the media set and
 * survives save and reload. The test adds a macOS folder media set to a fresh frame's project,
 * clears the modified flag and opens the wizard for item 0. It then handles one page per event
 * task: the styling page gets custom mode, a background image, width 720 and icon size 96, every
 * other page gets Next, and the finished page gets OK. Saving, reloading and reading the first
 * media set back must yield the same values.
 */
package com.install4j.c.e.g.macos;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.g.media.MediaFinishedScreen;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.Install4JConfig;
import com.install4j.config.macos.DmgStylingMode;
import com.install4j.config.macos.MacosCommonSettings;
import com.install4j.config.macos.MacosFolderMedia;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.ui.sections.MediaSection;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;
import com.welneria.internal.wizard.WizardScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static com.install4j.build.DialogAnswers.findAll;

class DmgStylingScreenTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
        // The multi-platform edition (the default setting) edits macOS media files.
        ConfigDefaults.getInstance().setMultiPlatform(true);
    }

    @Test
    void customStylingEditedInTheMediaWizardIsStoredWithTheMediaFile() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> frame.set(new ProjectFrame(null, null, false)));
        Install4JConfig project = frame.get().getConfig();
        MacosFolderMedia media = new MacosFolderMedia(project);
        media.setInstallDir("/Applications/Demo");
        project.getMediaSets().getItems().add(media);
        MediaSection section = frame.get().getContentView().getDelegate(MediaSection.class);

        // Clearing the flag first lets the later isModified check show that the wizard's OK marked
        // the project changed.
        SwingUtilities.invokeAndWait(() -> frame.get().setModified(false));
        // invokeLater, because editing opens a modal wizard that would block invokeAndWait;
        // awaitWizard then polls for it.
        SwingUtilities.invokeLater(() -> section.getModel().editItem(0));
        MediaFileWizard wizard = awaitWizard();
        try (DialogCloser closer = new DialogCloser()) {
            // At most 40 pages; each iteration handles the page currently showing in one event
            // task and ends with a button click, stopping once OK has been pressed.
            for (int step = 0; step < 40; step++) {
                AtomicReference<Boolean> done = new AtomicReference<>(false);
                SwingUtilities.invokeAndWait(() -> {
                    WizardScreen page = currentPage(wizard);
                    if (page instanceof DmgStylingScreen) {
                        // Custom mode is picked by the button whose text is the constant's
                        // toString; the image and size settings follow.
                        button(page, DmgStylingMode.CUSTOM.toString()).doClick();
                        button(page, "Background image:").doClick();
                        ((JTextField) findAll(page, JTextField.class).getFirst()).setText("background.png");
                        // Spinners are found by the names the screen exposes as constants.
                        spinner(page, DmgStylingScreen.WINDOW_WIDTH_SPINNER_NAME).setValue(720);
                        spinner(page, DmgStylingScreen.ICON_SIZE_SPINNER_NAME).setValue(96);
                    }
                    if (page instanceof MediaFinishedScreen) {
                        button(page, "OK").doClick();
                        done.set(true);
                    } else {
                        button(page, "Next >").doClick();
                    }
                });
                // Any dialog message stops the walk at once and fails with the messages.
                if (!closer.getMessages().isEmpty()) {
                    fail(closer.getMessages().toString());
                }
                if (done.get()) {
                    break;
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(frame.get().isModified());

        File projectFile = dir.resolve("dmg.install4j").toFile();
        project.saveFile(projectFile);
        // The first media set of the reloaded project is taken as the edited one.
        MacosCommonSettings stored = (MacosCommonSettings) Install4JConfig.loadProject(projectFile.getPath()).getMediaSets().getItems().getFirst();
        assertEquals(DmgStylingMode.CUSTOM, stored.getDmgStylingMode());
        assertTrue(stored.isUseBackgroundImage());
        assertEquals("background.png", stored.getBackgroundImageFile(false));
        assertEquals(720, stored.getWindowWidth());
        assertEquals(96, stored.getIconSize());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    /**
     * Returns only once a page is also showing, so the walk never starts on an empty wizard; it
     * gives up after 200 polls of 50 ms.
     */
    private static MediaFileWizard awaitWizard() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof MediaFileWizard wizard && wizard.isShowing() && currentPage(wizard) != null) {
                    return wizard;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the media wizard did not open");
    }

    /**
     * Returns the first WizardScreen under the content pane that is showing, or null while none
     * is.
     */
    private static WizardScreen currentPage(MediaFileWizard wizard) {
        for (Component page : findAll(wizard.getContentPane(), WizardScreen.class)) {
            if (page.isShowing()) {
                return (WizardScreen) page;
            }
        }
        return null;
    }

    private static JSpinner spinner(Container page, String name) {
        return (JSpinner) findAll(page, JSpinner.class).stream().filter(spinner -> name.equals(spinner.getName())).findFirst().orElseThrow();
    }

    /**
     * Matches exact text and requires the button to be showing, so same-named buttons on hidden
     * pages are skipped; it throws with the page name when none matches.
     */
    private static AbstractButton button(Container page, String text) {
        for (Component button : findAll(page, AbstractButton.class)) {
            if (text.equals(((AbstractButton) button).getText()) && button.isShowing()) {
                return (AbstractButton) button;
            }
        }
        throw new AssertionError("no button " + text + " on " + page.getName());
    }
}
