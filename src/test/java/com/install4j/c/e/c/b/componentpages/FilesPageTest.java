/*
 * Drives the file pages of a component through Swing to check that ticking one file in the
 * component's file tree, after switching to selected files, leaves exactly that file in the
 * component's includes. Setup, clicks and assertions run on the event dispatch thread through
 * invokeAndWait, while the wait for the tree model runs on the test thread by polling. The two
 * helpers search the built UI: node walks the file tree model and fails when a name is absent, and
 * find recurses through containers and returns null when nothing matches.
 */
package com.install4j.c.e.c.b.componentpages;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.component.tree.ComponentsPanel;
import com.install4j.config.Install4JConfig;
import com.install4j.config.components.FileComponent;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.FileSelectionEntry;
import com.install4j.filetree.swing.FileTreeModel;
import com.install4j.filetree.swing.FileTreeNode;
import com.install4j.ui.files.ComponentsStep;
import com.install4j.ui.files.DistributionTreeStep;
import com.welneria.internal.gui.tree.CheckTree;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class FilesPageTest {

    /**
     * JUnit injects a fresh temporary directory for each test, which holds the distribution source
     * folder.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void aFileCheckedInTheFilesTabBelongsToTheComponent() throws Exception {
        // Two empty jars give one file to tick and one to leave unticked, so including everything
        // can be told apart from including only a.jar.
        Path source = Files.createDirectories(dir.resolve("dist"));
        Files.writeString(source.resolve("a.jar"), "");
        Files.writeString(source.resolve("b.jar"), "");
        // The references carry objects built inside event-thread lambdas out to later steps, since
        // lambdas may only capture effectively final locals.
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<FileComponent> component = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(new ProjectFrame(null, null, false));
            Install4JConfig config = frame.get().getConfig();
            DirectoryEntry entry = new DirectoryEntry(config);
            entry.setFile(source.toString());
            config.getFileSettings().addEntry(entry);
            component.set(new FileComponent(config));
            component.get().setName("core");
            config.getFileSettings().setComponents(List.of(component.get()));
            frame.get().getStep(DistributionTreeStep.class).activate();
        });
        // An empty task run with invokeAndWait returns only after events queued earlier have been
        // handled, so work posted while the distribution tree step activated is done first.
        SwingUtilities.invokeAndWait(() -> { });
        ComponentsStep step = frame.get().getStep(ComponentsStep.class);
        AtomicReference<CheckTree> tree = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            step.activate();
            // selecting the component in the tree shows its pages
            find(step, ComponentsPanel.class, null).showComponent(component.get());
            // The button is matched by the text of the SELECTED option; the isAll assertion below
            // expects the component to include a subset after this click.
            AbstractButton selected = find(step, AbstractButton.class, FilesPage.SelectionOption.SELECTED.toString());
            selected.doClick();
            tree.set(find(step, CheckTree.class, null));
        });
        FileTreeModel model = (FileTreeModel) tree.get().getModel();
        // The model fills in asynchronously, so the test thread polls every 50 ms for up to 200
        // rounds, about 10 seconds, and then carries on even if the model is not ready.
        for (int i = 0; i < 200 && !model.isReady(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            node(model, "a.jar").setSelected(true);
            List<FileSelectionEntry> entries = component.get().getIncludes().getEntries();
            assertFalse(component.get().getIncludes().isAll());
            assertEquals(1, entries.size());
            // Only the file-name part of the stored path is compared, so the check holds whatever
            // directory prefix the path carries.
            assertEquals("a.jar", Path.of(entries.getFirst().getPath(false)).getFileName().toString());
            frame.get().dispose();
        });
    }

    /**
     * Visits every node depth first, children before their parents, and returns the first
     * FileTreeNode whose toString equals name; nodes of other types are skipped, and no match
     * throws an AssertionError naming the file.
     */
    private static FileTreeNode node(FileTreeModel model, String name) {
        Enumeration<TreeNode> nodes = ((FileTreeNode) model.getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof FileTreeNode fileNode && name.equals(fileNode.toString())) {
                return fileNode;
            }
        }
        throw new AssertionError(name + " not in tree");
    }

    /**
     * Checks each child before descending into it and returns the first match of the type. A
     * non-null text casts the match to AbstractButton to compare its label, so text may only be
     * given for button types.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container container) {
                T found = find(container, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
