/*
 * Drives the file entry wizard of the distribution tree step the way a user would, then checks the
 * directory entry written to the project configuration. The modal wizard is opened with
 * invokeLater so the test thread stays free, waitForWizard polls until it shows, and each button
 * press runs in invokeAndWait so the next step sees its effect. The first test adds a directory
 * with one excluded file, reopens it to check the exclude is kept, and checks the results view.
 * The second test checks that Finish on the directory page is refused while the field is empty and
 * accepted once a directory is entered.
 */
package com.install4j.files.editor;

import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.definition.tree.BaseNode;
import com.install4j.files.pages.DirectoryExcludePage;
import com.install4j.files.pages.DirectorySelectorPage;
import com.install4j.filetree.swing.FileTreeModel;
import com.install4j.filetree.swing.FileTreeNode;
import com.install4j.ui.files.DistributionTreeStep;
import com.install4j.ui.files.FilesResultStep;
import com.welneria.internal.gui.tree.CheckTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.find;

class FileEntryEditorTest {

    /**
     * JUnit supplies a new temporary directory per test for the source directories the wizard
     * points at.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void aDirectoryAddedThroughTheWizardLandsInTheProjectFileSet() throws Exception {
        // dist/lib gets two empty files: a.jar is excluded in the wizard, and b.txt is expected to
        // appear in the results view.
        Path source = Files.createDirectories(dir.resolve("dist/lib"));
        Files.writeString(source.resolve("a.jar"), "");
        Files.writeString(source.resolve("b.txt"), "");
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        // The project window is created on the event thread and kept in an AtomicReference so the
        // test thread can read it afterwards.
        SwingUtilities.invokeAndWait(() -> frame.set(new ProjectFrame(null, null, false)));
        DistributionTreeStep step = frame.get().getStep(DistributionTreeStep.class);
        // showing the step builds it; its tree is read once the current event has been handled
        SwingUtilities.invokeAndWait(step::activate);
        SwingUtilities.invokeAndWait(() -> { });

        // the add action opens the modal wizard; the test clicks through it like a user
        SwingUtilities.invokeLater(() -> step.getFileTree().newContent());
        // Waits up to about 10 seconds for the wizard opened by the queued add action.
        FileEntryEditor editor = waitForWizard();
        // The first Next leaves the opening page for the directory selector, which the next block
        // checks for.
        SwingUtilities.invokeAndWait(() -> click(editor, "Next >"));
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(editor.getCurrentPage() instanceof DirectorySelectorPage);
            JTextField field = find(editor.getCurrentPage(), DirectorySelectorPage.directoryFieldName);
            // The absolute path entered here is what the stored entry is later compared against.
            field.setText(source.toString());
        });
        // directory and mode pages; the excludes page lists the chosen directory and excludes a file
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(() -> click(editor, "Next >"));
        }
        // Marks a.jar as excluded once the excludes page's file tree has finished loading.
        excludeFile(editor, true);
        // excludes and suffixes pages
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(() -> click(editor, "Next >"));
        }
        // the finished page's OK is its default button
        SwingUtilities.invokeAndWait(() -> editor.getRootPane().getDefaultButton().doClick());
        // The wizard is expected to have closed once the OK click has been handled.
        SwingUtilities.invokeAndWait(() -> assertFalse(editor.isVisible()));

        // editing the new node opens the wizard again; the excludes page shows the excluded file
        SwingUtilities.invokeLater(() -> step.getFileTree().editContentNode((BaseNode) step.getFileTree().getTree().getSelectionPath().getLastPathComponent()));
        // The returned window is not kept; the steps below go on using the editor found first,
        // which assumes the same dialog object is shown again.
        waitForWizard();
        // type, directory and mode pages
        for (int i = 0; i < 3; i++) {
            // Editing starts on the type page, so three Next presses reach the excludes page, the
            // same page the add path reached with one plus two.
            SwingUtilities.invokeAndWait(() -> click(editor, "Next >"));
        }
        // With select false, excludeFile only asserts that a.jar is still selected.
        excludeFile(editor, false);
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(() -> click(editor, "Next >"));
        }
        SwingUtilities.invokeAndWait(() -> editor.getRootPane().getDefaultButton().doClick());
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(editor.isVisible());
            // commit writes the step's tree into the configuration before the entries are read.
            step.commit();
            List<BaseFileEntry> entries = frame.get().getConfig().getFileSettings().getEntries(false);
            // A single entry shows the edit changed the existing entry instead of adding a second
            // one.
            assertEquals(1, entries.size());
            DirectoryEntry entry = (DirectoryEntry) entries.getFirst();
            assertEquals(source.toString(), entry.getFile(false));
            // The excludes are expected to hold only "a.jar", given as a path below the chosen
            // directory.
            assertEquals(List.of("a.jar"), entry.getExcludes().getEntries().stream().map(e -> e.getPath(false)).toList());
        });
        // the View Results step shows the files of the added directory when it is shown
        AtomicReference<FileTreeModel> results = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            FilesResultStep resultStep = frame.get().getStep(FilesResultStep.class);
            // Activating the step builds its tree; the model fills itself, so readiness is polled
            // below off the event thread.
            resultStep.activate();
            results.set((FileTreeModel) find(resultStep, JTree.class).getModel());
        });
        // At most 200 waits of 50 ms, about 10 seconds; after that the lookup below runs even if
        // loading has not finished.
        for (int i = 0; i < 200 && !results.get().isReady(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            // node throws an AssertionError when b.txt is missing, so this call is itself the
            // check.
            node(results.get(), "b.txt");
            frame.get().dispose();
        });
    }

    @Test
    void finishOnTheDirectoryPageStoresTheDirectory() throws Exception {
        Path source = Files.createDirectories(dir.resolve("dist"));
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> frame.set(new ProjectFrame(null, null, false)));
        DistributionTreeStep step = frame.get().getStep(DistributionTreeStep.class);
        SwingUtilities.invokeAndWait(step::activate);
        SwingUtilities.invokeAndWait(() -> { });

        SwingUtilities.invokeLater(() -> step.getFileTree().newContent());
        FileEntryEditor editor = waitForWizard();
        SwingUtilities.invokeAndWait(() -> click(editor, "Next >"));
        // Finish with the field empty is refused on the directory page; DialogAnswers closes the message and lists it
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> click(editor, "Finish"));
            SwingUtilities.invokeAndWait(() -> {
                // Exactly one message is expected, the refusal of the empty directory field.
                assertEquals(1, answers.getUnexpected().size());
                assertTrue(answers.getUnexpected().getFirst().contains("Please enter the directory"), answers.getUnexpected().getFirst());
                // After the refusal the wizard is expected to stay on the directory page.
                assertTrue(editor.getCurrentPage() instanceof DirectorySelectorPage);
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(editor.getCurrentPage(), DirectorySelectorPage.directoryFieldName)).setText(source.toString());
            // With a directory entered, Finish is pressed again on the same page, skipping the
            // remaining pages.
            click(editor, "Finish");
        });
        // The finished page's default button closes the wizard, as in the first test.
        SwingUtilities.invokeAndWait(() -> editor.getRootPane().getDefaultButton().doClick());
        SwingUtilities.invokeAndWait(() -> {
            step.commit();
            DirectoryEntry entry = (DirectoryEntry) frame.get().getConfig().getFileSettings().getEntries(false).getFirst();
            assertEquals(source.toString(), entry.getFile(false));
            frame.get().dispose();
        });
    }

    /**
     * Selects a.jar on the excludes page, or checks that it is selected there.
     */
    private static void excludeFile(FileEntryEditor editor, boolean select) throws Exception {
        AtomicReference<FileTreeModel> excludes = new AtomicReference<>();
        // The tree model is fetched on the event thread and kept in an AtomicReference so the test
        // thread can poll it.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(editor.getCurrentPage() instanceof DirectoryExcludePage);
            excludes.set((FileTreeModel) find(editor.getCurrentPage(), CheckTree.class).getModel());
        });
        // Polls about 10 seconds for the excludes tree to load before a node is looked up.
        for (int i = 0; i < 200 && !excludes.get().isReady(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            if (select) {
                // Selecting the check tree node for a.jar is what marks it as excluded.
                node(excludes.get(), "a.jar").setSelected(true);
            } else {
                assertTrue(node(excludes.get(), "a.jar").isSelected());
            }
        });
    }

    /**
     * Polls from the test thread up to 200 times at 50 ms and fails with an AssertionError if no
     * showing file entry wizard appears.
     */
    private static FileEntryEditor waitForWizard() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof FileEntryEditor editor && editor.isShowing()) {
                    return editor;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("wizard not shown");
    }

    /**
     * The assertion message names the button text and the current page key, so a failure shows
     * where the wizard stopped; a missing or disabled button fails before any click.
     */
    private static void click(FileEntryEditor editor, String text) {
        AbstractButton button = findButton(editor.getContentPane(), text);
        assertTrue(button != null && button.isEnabled(), text + " on " + editor.getCurrentKey());
        button.doClick();
    }

    /**
     * Only showing buttons match, so a button with the same text that is not showing is skipped;
     * returns null when nothing matches.
     */
    private static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton button && text.equals(button.getText()) && button.isShowing()) {
                return button;
            }
            if (child instanceof Container container) {
                AbstractButton button = findButton(container, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * depthFirstEnumeration visits children before their parents; the first node with a matching
     * name anywhere in the tree is returned, otherwise an AssertionError is thrown.
     */
    private static FileTreeNode node(FileTreeModel model, String name) {
        Enumeration<TreeNode> nodes = ((FileTreeNode) model.getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            if (nodes.nextElement() instanceof FileTreeNode node && name.equals(node.getName())) {
                return node;
            }
        }
        throw new AssertionError(name + " not in tree");
    }
}
