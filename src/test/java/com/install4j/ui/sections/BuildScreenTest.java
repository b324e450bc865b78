/*
 * Tests the build section of a project window: a dry run to its end, a build stopped through the
 * toggle action, and the check list of media files that the build screen offers. Each test opens a
 * new project window, which is then the last of the open windows because closeWindows clears them
 * before and after every test. Each test wraps its steps in a DialogAnswers instance whose
 * unexpected dialogs must stay empty, and does its Swing work in invokeAndWait blocks.
 * waitForBuild waits for builds by polling the frame's build runner.
 */
package com.install4j.ui.sections;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.build.WindowManager;
import com.install4j.c.actions.BuildToggleAction;
import com.install4j.config.media.UnixArchiveMedia;
import com.welneria.internal.gui.StatusBar;
import com.welneria.internal.gui.output.OutputView;
import com.welneria.internal.gui.tree.CheckNode;
import com.welneria.internal.gui.tree.CheckTree;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.findAll;

/**
 * Builds from the build section of a project window, started behind the licence gate.
 */
class BuildScreenTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    /**
     * Runs before and after each test; it walks a copy of the open windows, so the loop does not
     * depend on closeFrame changing that list.
     */
    @BeforeEach
    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (ProjectFrame frame : new ArrayList<>(WindowManager.getOpenWindows())) {
                Install4JApplication.getInstance().closeFrame(frame);
                frame.dispose();
            }
        });
    }

    @Test
    void dryRunFromTheBuildSectionFinishes(@TempDir Path dir) throws Exception {
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            BuildScreen[] screen = new BuildScreen[1];
            SwingUtilities.invokeAndWait(() -> {
                // A new project lacks the Java version and media directory that a build checks, so
                // these are filled in before the dry run starts.
                completeNewProject(frame, dir);
                frame.getContentView().getContainer().showScreen(BuildScreen.class);
                screen[0] = frame.getContentView().getDelegate(BuildScreen.class);
                JButton dryRun = DialogAnswers.find(screen[0], BuildScreen.DRY_RUN_BUTTON);
                dryRun.doClick();
            });
            assertEquals(List.of(), answers.getUnexpected());
            // Called outside the event thread, because waitForBuild sleeps between polls and calls
            // invokeAndWait, which may not be called from the event thread.
            waitForBuild(frame);
            SwingUtilities.invokeAndWait(() -> {
                OutputView view = DialogAnswers.find(screen[0], OutputView.class);
                String output = view.getText();
                StatusBar.MessageLabel status = DialogAnswers.find(frame.getStatusBar(), StatusBar.MessageLabel.class);
                // The build output is passed as the failure message, so a failed build shows its
                // log.
                assertEquals("Build completed.", status.getText(), output);
                assertTrue(output.contains("To check your settings, you can generate a project report"), output);
            });
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    @Test
    void stoppedBuildEndsAsCanceled(@TempDir Path dir) throws Exception {
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            BuildToggleAction toggle = frame.getAction(BuildToggleAction.class);
            SwingUtilities.invokeAndWait(() -> {
                completeNewProject(frame, dir);
                // The first call starts a build, which must have a runner right away; the second
                // call, made while the build runs, asks it to stop, so the toggle reports that it
                // is stopping.
                toggle.actionPerformed(new ActionEvent(frame, 0, null));
                assertTrue(frame.getBuildRunner() != null);
                toggle.actionPerformed(new ActionEvent(frame, 0, null));
                assertTrue(toggle.isStopping());
            });
            // Once the runner is gone, the status must say canceled and the toggle must be usable
            // again and no longer stopping.
            waitForBuild(frame);
            SwingUtilities.invokeAndWait(() -> {
                StatusBar.MessageLabel status = DialogAnswers.find(frame.getStatusBar(), StatusBar.MessageLabel.class);
                assertEquals("Build canceled.", status.getText());
                assertTrue(toggle.isEnabled() && !toggle.isStopping());
            });
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    @Test
    void theBuildListShowsAMediaFileAddedInThisSession() throws Exception {
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            SwingUtilities.invokeAndWait(() -> {
                // A media file added in this session must already appear as the only child of the
                // check tree's root.
                frame.getConfig().getMediaSets().addItem(new UnixArchiveMedia(frame.getConfig()));
                frame.getContentView().getContainer().showScreen(BuildScreen.class);
                CheckTree list = DialogAnswers.find(frame.getContentView().getDelegate(BuildScreen.class), BuildScreen.SELECTED_MEDIA_FILES_CHECK_LIST);
                assertEquals(1, list.getModel().getChildCount(list.getModel().getRoot()));
            });
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    @Test
    void aTickedMediaFileDeletedAndBroughtBackByUndoIsTickedAsTheProjectSavesIt() throws Exception {
        // Yes answers the confirmation that this test expects when the media file is deleted.
        try (DialogAnswers answers = new DialogAnswers("Yes")) {
            SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            SwingUtilities.invokeAndWait(() -> {
                frame.getConfig().getMediaSets().addItem(new UnixArchiveMedia(frame.getConfig()));
                frame.getContentView().getContainer().showScreen(BuildScreen.class);
                BuildScreen screen = frame.getContentView().getDelegate(BuildScreen.class);
                ((AbstractButton) findAll(screen, JRadioButton.class).getLast()).doClick();
                CheckTree list = DialogAnswers.find(screen, BuildScreen.SELECTED_MEDIA_FILES_CHECK_LIST);
                Rectangle row = list.getRowBounds(0);
                // The press lands 2 pixels into the first row at half its height, so for a
                // 20-pixel row at y 0 the point is (x + 2, 10), where the tick is set.
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 2, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
            });
            SwingUtilities.invokeAndWait(() -> {
                frame.getContentView().getContainer().showScreen(MediaSection.class);
                // Deletes the ticked media file at index 0; the first undo below brings it back.
                frame.getContentView().getDelegate(MediaSection.class).getModel().confirmDelete(0);
                frame.getContentView().getContainer().showScreen(BuildScreen.class);
            });
            SwingUtilities.invokeAndWait(() -> {
                ((AbstractButton) DialogAnswers.find(frame, ProjectFrame.UNDO_BUTTON_NAME)).doClick();
                frame.getContentView().getContainer().showScreen(BuildScreen.class);
                CheckTree list = DialogAnswers.find(frame.getContentView().getDelegate(BuildScreen.class), BuildScreen.SELECTED_MEDIA_FILES_CHECK_LIST);
                // The restored node must be ticked and must be the only selected media set of the
                // build configuration.
                CheckNode<?> node = (CheckNode<?>) list.getModel().getChild(list.getModel().getRoot(), 0);
                assertEquals(List.of(node.getItem()), frame.getConfig().getBuildConfig().getSelectedMediaSets());
                assertTrue(node.isSelected());
            });
            SwingUtilities.invokeAndWait(() -> {
                // undoing the tick leaves it out of the list, also after a refresh, and of the saved selection
                ((AbstractButton) DialogAnswers.find(frame, ProjectFrame.UNDO_BUTTON_NAME)).doClick();
                // The round trip through the media section rebuilds the build list before it is
                // read again.
                frame.getContentView().getContainer().showScreen(MediaSection.class);
                frame.getContentView().getContainer().showScreen(BuildScreen.class);
                CheckTree list = DialogAnswers.find(frame.getContentView().getDelegate(BuildScreen.class), BuildScreen.SELECTED_MEDIA_FILES_CHECK_LIST);
                assertFalse(((CheckNode<?>) list.getModel().getChild(list.getModel().getRoot(), 0)).isSelected());
                assertEquals(List.of(), frame.getConfig().getBuildConfig().getSelectedMediaSets());
            });
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    /**
     * Fills in what only the user can supply before a new project passes the checks of a build:
     * the minimum Java version and the media directory.
     */
    private static void completeNewProject(ProjectFrame frame, Path dir) {
        // The values are set directly on the configuration, and the media directory is the test's
        // temporary directory.
        frame.getConfig().getGeneralConfig().setJavaMinVersion("17");
        frame.getConfig().getGeneralConfig().setMediaDir(dir.toString());
    }

    private static void waitForBuild(ProjectFrame frame) throws Exception {
        // Waits at most 60 seconds, polling every 200 ms on the event thread until the frame has
        // no build runner; on the deadline it returns without failing and leaves the status checks
        // that follow to fail.
        long end = System.currentTimeMillis() + 60000;
        AtomicBoolean finished = new AtomicBoolean();
        while (!finished.get() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> finished.set(frame.getBuildRunner() == null));
        }
    }
}
