/*
 * Drives the media file wizard of a project frame through Swing. One test creates a media file of
 * each type offered by the platform screen; the other edits an existing media file and changes
 * only its auto-update option. Each wizard is opened with invokeLater, found by awaitWizard and
 * stepped page by page on the Swing thread. On the way, enterRequired fills the fields a new media
 * file leaves empty, and the layout and the launcher and application lists are checked. A
 * DialogCloser collects any messages, and the project's media list and modified flag show the
 * result.
 */
package com.install4j.media.editor;

import com.install4j.TestInstallation;
import com.install4j.autoupdate.ui.AutoUpdateSettingsPanel;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.ApplicationSelector;
import com.install4j.c.e.g.a.variables.AutoUpdateOptionsScreen;
import com.install4j.c.e.g.a.variables.ExcludeLaunchersScreen;
import com.install4j.c.e.g.macos.MacInstallerOptionsScreen;
import com.install4j.c.e.g.media.MediaFinishedScreen;
import com.install4j.c.e.g.media.InstallerOptionsScreen;
import com.install4j.c.e.g.media.MediaPlatformScreen;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.MediaSetsConfig;
import com.install4j.config.jre.AutoUpdate;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.ui.sections.MediaSection;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.wizard.WizardScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static com.install4j.build.DialogAnswers.findAll;

class MediaFileWizardTest {

    /**
     * Runs once for the class, so the setup below holds for both tests.
     */
    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
        // The multi-platform edition (the default setting) offers every media type.
        ConfigDefaults.getInstance().setMultiPlatform(true);
    }

    @Test
    void theWizardAddsAMediaFileOfEveryType() throws Exception {
        AtomicReference<ProjectFrame> frameRef = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> frameRef.set(new ProjectFrame(null, null, false)));
        ProjectFrame frame = frameRef.get();
        MediaSection section = frame.getContentView().getDelegate(MediaSection.class);
        // Read again after each run, when its size must have grown by one.
        List<Config> media = frame.getConfig().getMediaSets().getItems();
        // A macOS single bundle needs a launcher for its application bundle.
        Launcher launcher = new Launcher(frame.getConfig());
        launcher.setName("demo launcher");
        frame.getConfig().getLaunchers().getItems().add(launcher);
        // Filled while paging: the launcher names shown on exclude pages and the applications
        // offered by selectors, both checked once all types are done.
        List<String> launcherRows = new ArrayList<>();
        List<String> applicationRows = new ArrayList<>();

        // Every type, and the first type once more: each run adds a media file of its own.
        List<MediaTypeEditor> types = new ArrayList<>(MediaPlatformScreen.MEDIA_TYPES);
        // Repeating the first type checks that a second run adds a new media file instead of
        // reusing the earlier one.
        types.add(types.getFirst());
        try (DialogCloser closer = new DialogCloser()) {
            for (MediaTypeEditor type : types) {
                int before = media.size();
                // Queued with invokeLater because addNewItem opens the wizard and may not return
                // until it closes.
                SwingUtilities.invokeLater(() -> section.getModel().addNewItem());
                MediaFileWizard wizard = awaitWizard();

                // The platform step: the installer or archive toggle, then the type in its dropdown.
                SwingUtilities.invokeAndWait(() -> {
                    // Toggle 0 is taken as the installer choice and toggle 1 as the archive
                    // choice.
                    List<Component> toggles = findAll(currentPage(wizard), JToggleButton.class);
                    for (Component component : findAll(currentPage(wizard), JComboBox.class)) {
                        JComboBox<?> combo = (JComboBox<?>) component;
                        for (int i = 0; i < combo.getItemCount(); i++) {
                            // Compared by identity: only the combo holding this exact type decides
                            // which toggle is clicked before the type is selected.
                            if (combo.getItemAt(i) == type) {
                                boolean installer = MediaPlatformScreen.INSTALLERS_DROPDOWN_NAME.equals(combo.getName());
                                ((JToggleButton) toggles.get(installer ? 0 : 1)).doClick();
                                combo.setSelectedItem(type);
                            }
                        }
                    }
                });
                // Next through every page of the type, then OK on the last one.
                for (int step = 0; step < 40; step++) {
                    // Set on the Swing thread when OK is clicked on the finished page, which ends
                    // the loop; each type gets at most 40 pages.
                    AtomicReference<Boolean> done = new AtomicReference<>(false);
                    SwingUtilities.invokeAndWait(() -> {
                        WizardScreen page = currentPage(wizard);
                        // Required fields are filled first, so Next is not refused on this page.
                        enterRequired(page);
                        // the wizard has grown to its larger pages, and the help beside the index has the width it needs
                        assertTrue(page.getWidth() >= page.getPreferredSize().width, page.getName());
                        // Only showing labels outside the page itself are measured, and a failure
                        // names the media type.
                        for (Component label : findAll(wizard.getContentPane(), HtmlLabel.class)) {
                            if (label.isShowing() && SwingUtilities.getAncestorOfClass(WizardScreen.class, label) == null) {
                                assertTrue(label.getWidth() >= label.getPreferredSize().width, type.toString());
                            }
                        }
                        if (page instanceof ExcludeLaunchersScreen) {
                            JTree tree = (JTree) findAll(page, JTree.class).getFirst();
                            // The text of the root's first child, the first launcher row.
                            launcherRows.add(tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
                        }
                        for (Component selector : findAll(page, ApplicationSelector.class)) {
                            for (int i = 0; i < ((ApplicationSelector) selector).getItemCount(); i++) {
                                applicationRows.add(((ApplicationSelector) selector).getItemAt(i).toString());
                            }
                        }
                        if (page instanceof MediaFinishedScreen) {
                            button(page, "OK").doClick();
                            done.set(true);
                        } else {
                            button(page, "Next >").doClick();
                        }
                    });
                    // Checked after every step, so a message fails the test and names the type
                    // that caused it.
                    if (!closer.getMessages().isEmpty()) {
                        fail(type + ": " + closer.getMessages());
                    }
                    if (done.get()) {
                        break;
                    }
                }
                // Lets the wizard's closing and the new item's insertion finish before the list is
                // checked.
                SwingUtilities.invokeAndWait(() -> { });
                assertEquals(before + 1, media.size(), type.toString());
                // The new item sits at the old size as index, and resolveMediaType must map it
                // back to this exact editor.
                assertSame(type, MediaPlatformScreen.resolveMediaType(media.get(before)));
            }
        }
        // An identity set counts equal-looking configs separately, so its size matches the number
        // of runs only if each run added a new object.
        Set<Config> distinct = Collections.newSetFromMap(new IdentityHashMap<>());
        distinct.addAll(media);
        assertEquals(types.size(), distinct.size());
        // The launchers the user may exclude are listed by name.
        assertTrue(!launcherRows.isEmpty() && launcherRows.stream().allMatch("demo launcher"::equals), launcherRows.toString());
        // and the applications the Linux packages may run, installer and uninstaller included
        assertTrue(applicationRows.containsAll(List.of("Installer", "Uninstaller")) && applicationRows.stream().noneMatch(String::isBlank), applicationRows.toString());
        // Adding media files must mark the project as modified.
        assertTrue(frame.isModified());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void anAutoUpdateOverrideSetOnlyInTheWizardIsKept() throws Exception {
        AtomicReference<ProjectFrame> frameRef = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frameRef.set(new ProjectFrame(null, null, false));
            Element windows = new Element("windows").setAttribute("name", "Win").setAttribute("installDir", "demo");
            frameRef.get().getConfig().getMediaSets().getItems().add(MediaSetsConfig.createMediaSet(windows.addContent(new Element("jreBundle").setAttribute("jreBundleSource", "none")), frameRef.get().getConfig()));
            // Cleared after setup, so the final isModified check can only be met by the wizard's
            // change.
            frameRef.get().setModified(false);
        });
        ProjectFrame frame = frameRef.get();
        // Opens the wizard for the existing media file at index 0.
        SwingUtilities.invokeLater(() -> frame.getContentView().getDelegate(MediaSection.class).getModel().editItem(0));
        MediaFileWizard wizard = awaitWizard();
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                // The whole walk runs in one Swing task, clicking Next until the auto-update page
                // shows.
                while (!(currentPage(wizard) instanceof AutoUpdateOptionsScreen)) {
                    button(currentPage(wizard), "Next >").doClick();
                }
                ((AbstractButton) DialogAnswers.find(currentPage(wizard), AutoUpdateSettingsPanel.MIN_VERSION_CHECKBOX_NAME)).doClick();
                ((JTextField) DialogAnswers.find(currentPage(wizard), AutoUpdateSettingsPanel.MIN_VERSION_FIELD_NAME)).setText("2.0");
                // Finish is clicked on the auto-update page itself rather than on the last page.
                button(currentPage(wizard), "Finish").doClick();
            });
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(), closer.getMessages());
        }
        AutoUpdate options = frame.getConfig().getMediaSets().getItems().getFirst().getAutoUpdateOptions();
        // Both values go into one list so that a single assertion shows them together.
        assertEquals(List.of(true, "2.0"), List.of(options.isUseMinUpdatableVersion(), options.getMinUpdatableVersionText(false)));
        assertTrue(frame.isModified());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds. A wizard counts only once one of its
     * pages is showing, so callers can use currentPage at once.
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
     * Types what the user must enter on the page: the fields that a new media file leaves empty.
     */
    private static void enterRequired(WizardScreen page) {
        for (Component component : findAll(page, JTextField.class)) {
            JTextField field = (JTextField) component;
            // Only an empty install directory field is filled, so a value already set is kept.
            if (InstallerOptionsScreen.INSTALL_DIR_FIELD.equals(field.getName()) && field.getText().isEmpty()) {
                field.setText("demo");
            }
        }
        for (Component component : findAll(page, JComboBox.class)) {
            JComboBox<?> combo = (JComboBox<?>) component;
            // A showing launcher combo with nothing selected, or index 0 selected, gets index 1.
            if (MacInstallerOptionsScreen.LAUNCHER_COMBO_NAME.equals(combo.getName()) && combo.isShowing() && combo.getSelectedIndex() < 1) {
                combo.setSelectedIndex(1);
            }
        }
    }

    /**
     * Returns the first showing WizardScreen in the content pane, or null while none is shown.
     */
    private static WizardScreen currentPage(MediaFileWizard wizard) {
        for (Component page : findAll(wizard.getContentPane(), WizardScreen.class)) {
            if (page.isShowing()) {
                return (WizardScreen) page;
            }
        }
        return null;
    }

    /**
     * Searches with DialogAnswers.findAll and fails with the button text and the page name when no
     * showing button matches.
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
