/*
 * Exercises the installation components tree of a project window. One test creates a component
 * through the tree's popup menu and a name dialog, checks it in the project configuration, and
 * undoes it. The other adds two components directly and checks that the dependencies tab lists the
 * first of them. Every open project window is closed before and after each test, so the last
 * window in WindowManager is the one the test opened.
 */
package com.install4j.component.tree;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.c.e.c.b.componentpages.DependenciesPage;
import com.install4j.build.ProjectFrame;
import com.install4j.build.WindowManager;
import com.install4j.c.e.dialogs.NameAndIdDialog;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.components.FileComponent;
import com.install4j.ui.files.ComponentsStep;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The installation components tree of the files section, in a project window started behind the
 * licence gate.
 */
class ComponentsPanelTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    /**
     * Runs both before and after each test. Iterating over a copy keeps the loop valid if closing
     * a frame changes the list of open windows.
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
    void addedComponentReachesTheProjectAndUndoRemovesIt() throws Exception {
        // The handler types the name into the field found by its Swing name, then clicks the
        // dialog's default button to confirm it.
        Consumer<JDialog> nameIt = dialog -> {
            JTextField name = DialogAnswers.find(dialog, NameAndIdDialog.NAME_TEXT_FIELD_NAME);
            name.setText("Core");
            dialog.getRootPane().getDefaultButton().doClick();
        };
        // The frame is opened inside the DialogAnswers block, so the name dialog that the new
        // action shows later is answered by nameIt.
        try (DialogAnswers answers = new DialogAnswers(nameIt)) {
            SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
            // closeWindows left no frames open, so the last open window is the one just opened.
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            SwingUtilities.invokeAndWait(() -> {
                ComponentsStep step = frame.getStep(ComponentsStep.class);
                step.activate();
                // the empty tree offers the new action of its popup
                JTree tree = step.getTree().getTree();
                // A right-button press at (20, 20) with popupTrigger set to true is passed
                // straight to every mouse listener of the tree, which shows the popup without a
                // real mouse event.
                for (MouseListener listener : tree.getMouseListeners()) {
                    listener.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, true, MouseEvent.BUTTON3));
                }
                JMenuItem newItem = null;
                // The item is found among showing menu items in every window by comparing its
                // action by identity with the tree's new content action, and the last match wins.
                // If nothing matches, newItem stays null and doClick throws a
                // NullPointerException.
                for (Window window : Window.getWindows()) {
                    for (java.awt.Component item : DialogAnswers.findAll(window, JMenuItem.class)) {
                        if (item.isShowing() && ((JMenuItem) item).getAction() == step.getTree().getNewContentAction()) {
                            newItem = (JMenuItem) item;
                        }
                    }
                }
                newItem.doClick();
                assertTrue(answers.isDone());
                frame.getContentView().refreshAll();
                List<ComponentEntry> components = frame.getConfig().getFileSettings().getComponents();
                assertEquals(1, components.size());
                assertEquals("Core", ((FileComponent) components.getFirst()).getName(false));

                // A single undo step must remove the whole addition, leaving an empty component
                // list.
                frame.getUndoManager().navigateBackward();
                frame.getContentView().refreshAll();
                assertEquals(List.of(), frame.getConfig().getFileSettings().getComponents());
            });
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    @Test
    void theDependenciesTabListsTheOtherComponentsByName() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Install4JApplication.getInstance().openProjectFrame(null, null);
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            for (String name : List.of("Runtime", "Docs")) {
                // The components are put straight into the configuration before the step is
                // activated, so the tree shows them without going through the UI.
                FileComponent component = new FileComponent(frame.getConfig());
                component.setName(name);
                frame.getConfig().getFileSettings().getComponents().add(component);
            }
            ComponentsStep step = frame.getStep(ComponentsStep.class);
            step.activate();
            JTree tree = step.getTree().getTree();
            // The last row is selected, and the dependencies tree for that selection must list
            // Runtime as the first child of its root.
            tree.setSelectionRow(tree.getRowCount() - 1);
            JTree dependencies = DialogAnswers.find(frame, DependenciesPage.dependenciesTreeName);
            assertEquals("Runtime", dependencies.getModel().getChild(dependencies.getModel().getRoot(), 0).toString());
        });
    }
}
