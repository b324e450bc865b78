/*
 * Tests that edits made in a project window's General Settings steps reach the project
 * configuration, and that some of those steps lay out their labels and help icons as expected. One
 * window is opened for the whole class and every test uses it, so a change one test makes stays in
 * place for the next. All Swing work runs on the event thread through invokeAndWait. Where a step
 * opens a modal dialog, whenShown is armed first, so a timer can fill in and close the dialog
 * while the call that opened it waits. The recursive helpers named and all search a component tree
 * by name or by type.
 */
package com.install4j.c.e.jresearch;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.b.d.b.search.SearchEntryType;
import com.install4j.b.d.b.search.SearchSequenceEntryDialog;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.Install4JConfig;
import com.install4j.config.jre.MergedProject;
import com.install4j.launcher2.LanguageRegistry;
import com.install4j.c.e.dialogs.LanguageComboBox;
import com.install4j.mergedprojects.MergedProjectDialog;
import com.install4j.mergedprojects.MergedProjectRenderer;
import com.install4j.mergedprojects.MergedProjectSelector;
import com.install4j.ui.sections.WizardStep;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.HelpLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.find;

/**
 * The views of the General Settings section of a project window: an edit in a view reaches
 * the project.
 */
class GeneralSettingsViewsTest {
    /**
     * The shared window is built in openProjectWindow before any test and disposed after all of
     * them, and it is only touched on the event thread.
     */
    private static ProjectFrame frame;

    /**
     * A fresh temporary directory for each test; only the merged project test writes into it.
     */
    @TempDir
    Path dir;

    /**
     * The order matters here. The application is started first, then the language files are
     * written and the registry is pointed at them, and only then is the window built.
     * invokeAndWait makes sure frame is set before any test runs.
     */
    @BeforeAll
    static void openProjectWindow() throws Exception {
        TestInstallation.startApplication();
        // a second language to choose from, beside the English of the test installation
        Path resource = Path.of(System.getProperty("install4j.baseDir")).resolveSibling("resource");
        // The languages file gets two entries; the language test switches its combo box between
        // indexes 0 and 1, so it needs at least two choices.
        Files.writeString(resource.resolve("messages/languages"), "en=English\nde=German\n");
        Files.writeString(resource.resolve("messages/messages_de.utf8"), "");
        LanguageRegistry.setResourceDirectory(resource.toFile());
        SwingUtilities.invokeAndWait(() -> frame = new ProjectFrame(null, null, false));
    }

    @AfterAll
    static void closeProjectWindow() throws Exception {
        // Disposed on the event thread, like every other use of the window.
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Each field is looked up by its component name inside its step and edited as a user would.
     * The configuration is read back right after each edit, with no finishEditing call, so these
     * fields must write through as they change.
     */
    @Test
    void fieldsOfTheViewsWriteTheApplicationConfig() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ApplicationConfig config = frame.getConfig().getGeneralConfig();
            this.<JTextField>field(ApplicationInfoView.class, ApplicationInfoView.SHORT_NAME_FIELD).setText("demo");
            assertEquals("demo", config.getShortName(false));

            this.<JTextField>field(MediaOptionsStep.class, MediaOptionsStep.mediaFilePatternFieldName).setText("${compiler:sys.shortName}");
            assertEquals("${compiler:sys.shortName}", config.getMediaFilePattern(false));

            // The check box is toggled rather than set, so the expected value is the negation of
            // whatever the shared project held before; this holds whatever state earlier tests
            // left.
            boolean backup = config.isBackupOnSave();
            this.<AbstractButton>field(ProjectOptionsView.class, ProjectOptionsView.backupOnSaveCheckBoxName).doClick();
            assertEquals(!backup, config.isBackupOnSave());

            // replaceSelection inserts at the caret and replaces any selected text, as typing
            // does; the expected 17 is the whole field value, so the field must start empty or
            // fully selected.
            this.<JTextField>field(SearchSequenceView.class, SearchSequenceView.minimumVersionFieldName).replaceSelection("17");
            assertEquals("17", config.getJavaMinVersion(false));
        });
    }

    @Test
    void anotherPrincipalLanguageIsStoredWhenTheViewIsFinished() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            LanguagesPanel view = step(LanguagesPanel.class);
            LanguageComboBox combo = find(view, LanguageComboBox.class);
            String before = frame.getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().getLanguageId();
            // This picks index 1 when 0 is selected and 0 otherwise, so the new choice always
            // differs from the current one and the before and after check cannot pass by accident.
            combo.setSelectedIndex(combo.getSelectedIndex() == 0 ? 1 : 0);
            // The language is read back only after finishEditing, which this test expects to store
            // the selection.
            view.finishEditing();
            String after = frame.getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().getLanguageId();
            assertNotEquals(before, after);
            assertEquals(combo.getSelectedLanguage().getCode(), after);
        });
    }

    /**
     * The dialog is driven by a timer while doAdd waits, and the 60 second limit ends the test if
     * the dialog never shows or never closes.
     */
    @Test
    @Timeout(60)
    void aMergedProjectAddedInTheDialogIsStored() throws Exception {
        // A second, freshly created project is saved so the merged project entry has a real file
        // to point at; its path is compared with the stored entry at the end.
        File other = dir.resolve("other.install4j").toFile();
        ((Install4JConfig) Install4JApplication.getInstance().createConfig(null)).saveFile(other);
        // This one-element array is a holder: the lambda can only assign to an effectively final
        // variable, and the step is needed again outside it.
        MergedProjectsStep[] step = new MergedProjectsStep[1];
        SwingUtilities.invokeAndWait(() -> {
            step[0] = step(MergedProjectsStep.class);
        });
        // the project file is picked on disk with the "..." button
        try (DialogCloser ignored = new DialogCloser(); DialogAnswers answers = new DialogAnswers(other)) {
            // Armed before doAdd is called, because the dialog it opens is answered by the timer;
            // a modal dialog keeps dispatching events, timer events included, while the call that
            // opened it waits.
            whenShown(MergedProjectDialog.class, dialog -> {
                // Buttons are matched by their text, and every button labelled with three dots is
                // clicked, not only the first.
                for (AbstractButton button : all(dialog, AbstractButton.class)) {
                    if ("...".equals(button.getText())) {
                        button.doClick();
                    }
                }
                this.<JTextField>named(dialog, MergedProjectDialog.nameFieldName).setText("Other");
                clickOk(dialog);
            });
            SwingUtilities.invokeAndWait(() -> {
                // finishEditing comes right after the add, so the step's entries are in place
                // before the configuration is read on the test thread.
                find(step[0], MergedProjectSelector.class).doAdd();
                step[0].finishEditing();
            });
            // This is read after invokeAndWait has returned, so the add and the finish are done;
            // the size check of 1 requires that no earlier test left a merged project in the
            // shared window.
            List<MergedProject> entries = frame.getConfig().getGeneralConfig().getMergedProjects().getEntries();
            assertEquals(1, entries.size());
            assertEquals("Other", entries.get(0).getName(false));
            assertEquals(other.getPath(), entries.get(0).getProjectFile());
            SwingUtilities.invokeAndWait(() -> {
                JList<Object> list = find(step[0], JList.class);
                assertTrue(list.getCellBounds(0, 0).height > 20);
                // a row is painted as the list's renderer pane does it: sized, then validated, which lays
                // out its icon, name and description labels
                Container row = (Container) new MergedProjectRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
                row.setBounds(0, 0, 600, list.getCellBounds(0, 0).height);
                row.validate();
                // After validate at 600 pixels wide, each child of the row must have a positive
                // width; a width of zero means the layout gave it no room.
                for (Component label : row.getComponents()) {
                    assertTrue(label.getWidth() > 0);
                }
            });
        }
    }

    @Test
    void aDirectoryAddedToTheSearchSequenceIsStored() throws Exception {
        SearchSequenceView[] view = new SearchSequenceView[1];
        SwingUtilities.invokeAndWait(() -> view[0] = step(SearchSequenceView.class));
        // The count is taken before the add, so the new entry's index is known: it is expected at
        // position before, whatever entries the shared project already had.
        int before = frame.getConfig().getGeneralConfig().getSearchSequence().getEntries().size();
        // Armed from the test thread; a Swing timer may be started from any thread and fires on
        // the event thread, where it answers the dialog that the add button opens.
        whenShown(SearchSequenceEntryDialog.class, dialog -> {
            for (AbstractButton button : all(dialog, AbstractButton.class)) {
                // The entry type is chosen by clicking the button whose text is the toString of
                // the DIRECTORY constant.
                if (button.getText().equals(SearchEntryType.DIRECTORY.toString())) {
                    button.doClick();
                }
            }
            for (JTextField text : all(dialog, JTextField.class)) {
                // Only text fields that are showing get the path, so fields that are hidden in the
                // dialog keep their text.
                if (text.isShowing()) {
                    text.setText("/opt/jre");
                }
            }
            clickOk(dialog);
        });
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton button : all(view[0], AbstractButton.class)) {
                // The add button is recognised by the simple class name of its action, AddAction;
                // the null check skips buttons without an action.
                if (button.getAction() != null && button.getAction().getClass().getSimpleName().equals("AddAction")) {
                    button.doClick();
                }
            }
            view[0].finishEditing();
        });
        List<?> entries = frame.getConfig().getGeneralConfig().getSearchSequence().getEntries();
        assertEquals(before + 1, entries.size());
        // The cast throws ClassCastException if the appended entry is not a directory entry, so it
        // also checks the type that was chosen.
        SearchSequence.Directory added = (SearchSequence.Directory) entries.get(before);
        assertEquals("/opt/jre", added.getPath(false));
    }

    @Test
    void theJavaVersionDescriptionStaysAboveTheVersionFields() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // laidOut gives the step a real size, so the positions compared below come from a real
            // layout instead of all being zero.
            SearchSequenceView view = laidOut(SearchSequenceView.class);
            Component field = named(view, SearchSequenceView.minimumVersionFieldName);
            // The label is the one whose labelFor points at the minimum version field; orElseThrow
            // fails the test if no such label or description exists.
            JLabel label = all(view, JLabel.class).stream().filter(l -> l.getLabelFor() == field).findFirst().orElseThrow();
            DescriptionLabel description = all(view, DescriptionLabel.class).stream()
                    .filter(d -> d.getText().contains("Java version requirements")).findFirst().orElseThrow();
            // Both points are converted into the view's coordinates, because the two components
            // may sit in different nested panels. The description's bottom edge must not lie below
            // the label's top edge.
            assertTrue(SwingUtilities.convertPoint(description, 0, description.getHeight(), view).y <= SwingUtilities.convertPoint(label, 0, 0, view).y);
        });
    }

    @Test
    void everyHelpIconOfTheMediaFileOptionsShows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (HelpLabel help : all(laidOut(MediaOptionsStep.class), HelpLabel.class)) {
                // Each help icon must have a width and must end inside its parent: x plus width
                // may be at most the parent's width, so no icon is cut off on the right.
                assertTrue(help.getWidth() > 0 && help.getX() + help.getWidth() <= help.getParent().getWidth());
            }
        });
    }

    @Test
    void theHelpIconsBesideTheCheckBoxesAreEnabled() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // step is used here without laidOut, because only the enabled state is checked, not
            // positions.
            for (HelpLabel help : all(step(ProjectOptionsView.class), HelpLabel.class)) {
                assertTrue(help.isEnabled());
            }
        });
    }

    /**
     * The step laid out at the size the project window gives it, in the window made displayable.
     */
    private static <T extends WizardStep> T laidOut(Class<T> type) {
        T step = step(type);
        // The frame is made displayable once, as showing it would do, without making it visible;
        // later calls skip this because of the isDisplayable guard.
        if (!frame.isDisplayable()) {
            frame.addNotify();
        }
        // 800 by 700 pixels, then validate lays out the step's whole tree at that size.
        step.setSize(800, 700);
        step.validate();
        return step;
    }

    /**
     * Finds the named component inside the given step, after lateInit has run on that step.
     */
    private <T extends Component> T field(Class<? extends WizardStep> type, String name) {
        return named(step(type), name);
    }

    /**
     * The step of the General Settings section, as the project window shows it.
     */
    private static <T extends WizardStep> T step(Class<T> type) {
        // The step is the instance the window holds, so edits through it act on the window's
        // project; lateInit runs on every lookup.
        T step = frame.getStep(type);
        step.lateInit();
        return step;
    }

    /**
     * Depth-first search in component order: the first component whose name equals name wins, and
     * null comes back when none matches. The cast is unchecked, so a wrong expected type shows up
     * as a ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    static <T extends Component> T named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            if (child instanceof Container container) {
                T t = named(container, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the first button labelled OK found depth-first and stops there; a container without
     * one fails the test.
     */
    static void clickOk(Container dialog) {
        for (AbstractButton button : all(dialog, AbstractButton.class)) {
            if ("OK".equals(button.getText())) {
                button.doClick();
                return;
            }
        }
        throw new AssertionError("no OK button");
    }

    /**
     * Collects every descendant that is an instance of type, depth-first in component order. A
     * matching container is added and then searched as well, so its own matches follow it in the
     * list.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> result = new java.util.ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Container container) {
                result.addAll(all(container, type));
            }
        }
        return result;
    }

    /**
     * Runs the action on the event thread once a window of the type shows, as a user would.
     */
    static <W extends Window> void whenShown(Class<W> type, Consumer<W> action) {
        // Polls every 100 ms on the event thread; if no window of the type ever shows, the timer
        // keeps polling.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    // The timer is stopped before the action runs. The action may open further
                    // modal dialogs, whose event loop would keep firing the timer and run the
                    // action again on the same window.
                    timer.stop();
                    action.accept(type.cast(window));
                    return;
                }
            }
        });
        timer.start();
    }
}
