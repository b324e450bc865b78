/*
 * Exercises the project window on the Swing event thread: its menus and seven sections, switching
 * between windows, and the layout of a custom application's launcher integration tab. It also
 * covers save, save as, auto-save, closing and reopening from the recent list, the about dialog,
 * and undo and redo. Before and after each test, every open project window is closed through the
 * application, so each test starts with none. Modal dialogs are answered by DialogAnswers in queue
 * order. edt runs a block on the event thread and waits for it, waitFor polls a condition there
 * for up to 20 seconds, and menuItem finds items by action class or by text.
 */
package com.install4j.build;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.c.actions.AboutAction;
import com.install4j.c.actions.NewProjectAction;
import com.install4j.c.actions.SaveProjectAction;
import com.install4j.c.actions.SaveProjectAsAction;
import com.install4j.config.BuildConfig;
import com.install4j.config.ConfigDefaults;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.applications.ui.integration.LauncherIntegrationPanel;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.screens.WelcomeScreen;
import com.install4j.ui.sections.BuildScreen;
import com.install4j.ui.sections.ConfigScreenBase;
import com.install4j.ui.sections.InstallerSection;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.history.action.BackwardNavigationAction;
import com.welneria.internal.gui.history.action.ForwardNavigationAction;
import com.welneria.internal.gui.nav.NavigableView;
import com.welneria.internal.gui.views.ViewContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The project window, started behind the licence gate as the IDE opens it for a new project.
 */
class ProjectFrameTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @BeforeEach
    @AfterEach
    void closeWindows() throws Exception {
        edt(() -> {
            for (ProjectFrame frame : new ArrayList<>(WindowManager.getOpenWindows())) {
                Install4JApplication.getInstance().closeFrame(frame);
                // Disposed as well as closed, so that no window is left behind.
                frame.dispose();
            }
        });
    }

    @Test
    void windowShowsMenusAndSevenSectionsAndSwitchesBetweenWindows() throws Exception {
        edt(() -> {
            Install4JApplication.getInstance().openProjectFrame(null, null);
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();

            // The undo button is found by its component name anywhere in the frame.
            assertNotNull(DialogAnswers.find(frame, ProjectFrame.UNDO_BUTTON_NAME));
            // The status bar must sit directly in the content pane.
            assertSame(frame.getContentPane(), frame.getStatusBar().getParent());
            JMenuBar bar = frame.getJMenuBar();
            List<String> menus = new ArrayList<>();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                menus.add(bar.getMenu(i).getText());
            }
            assertEquals(List.of("Project", "Edit", "Build", "Window", "Help"), menus);

            ViewContainer container = frame.getContentView().getContainer();
            // Exactly seven views; each is shown by its delegate's class and must then be the
            // selected view.
            assertEquals(7, container.getViews().size());
            for (NavigableView view : container.getViews()) {
                container.showScreen(view.resolveDelegate().getClass());
                assertSame(view, container.getSelectedView());
                if (view.resolveDelegate() instanceof ConfigScreenBase section) {
                    // Showing a section must also initialize the step it has selected.
                    assertTrue(section.getSelectedStep().isInitialized(), section.getTitle());
                }
                // at the window's default width the view and the status bar with its update label fit into it
                frame.validate();
                for (Component part : List.of(frame.getContentView(), frame.getStatusBar())) {
                    assertTrue(part.getX() + part.getWidth() <= frame.getContentPane().getWidth(), view.getTitle());
                }
            }
            // The loop ends on the last view, which has to be the build screen.
            assertTrue(container.getSelectedView().resolveDelegate() instanceof BuildScreen);

            // With one window open, the first item of the Window menu is disabled; a second window
            // enables it.
            assertFalse(frame.getWindowMenu().getItem(0).isEnabled());
            new NewProjectAction(frame).actionPerformed(new ActionEvent(frame, 0, null));
            assertEquals(2, WindowManager.getOpenWindows().size());
            WindowMenu windowMenu = frame.getWindowMenu();
            assertTrue(windowMenu.getItem(0).isEnabled());
            windowMenu.setSelected(true);
            assertEquals(2 + 1 + 2, windowMenu.getItemCount());
            windowMenu.getItem(0).doClick();
        });
    }

    @Test
    void theLauncherIntegrationTabOfACustomApplicationFitsIntoTheWindow() throws Exception {
        edt(() -> {
            Install4JApplication.getInstance().openProjectFrame(null, null);
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            // Adds an application in custom mode, then reload and activate make the step show it.
            frame.getConfig().getInstallerGui().getApplications().add(new ApplicationConfig(frame.getConfig(), InstallerMode.CUSTOM, null));
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.reload();
            step.activate();
        });
        // as a person clicks: the step shows (its split pane is painted) before its row and then the tab are clicked
        ScreensAndActionsStep step = WindowManager.getOpenWindows().getLast().getStep(ScreensAndActionsStep.class);
        // JSplitPane reports -1 until a divider location is set, so a value of 0 or more means the
        // step has been laid out.
        waitFor(() -> DialogAnswers.find(step, JSplitPane.class).getDividerLocation() >= 0);
        edt(() -> {
            assertTrue(step.getSelector().selectClass(CustomApplication.class));
            Component tab = DialogAnswers.find(step, LauncherIntegrationPanel.SHOW_WIZARD_BUTTON);
            // Walks up from the wizard button until its parent is the tabbed pane, so tab ends up
            // as that tab's component.
            while (!(tab.getParent() instanceof JTabbedPane)) {
                tab = tab.getParent();
            }
            ((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
        });
        // A separate invokeAndWait lets the events queued by the tab change run before anything is
        // measured.
        edt(() -> {
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            LauncherIntegrationPanel panel = DialogAnswers.find(step, LauncherIntegrationPanel.class);
            // The panel must not be narrower than its minimum width.
            assertTrue(panel.getWidth() >= panel.getMinimumSize().width, panel.getWidth() + " < " + panel.getMinimumSize().width);
            frame.validate();
            assertTrue(frame.getContentView().getX() + frame.getContentView().getWidth() <= frame.getContentPane().getWidth());
        });
        // once laid out, the text above the wizard button is as high as all its lines at the width it got
        edt(() -> {
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            frame.validate();
            HtmlLabel label = DialogAnswers.find(DialogAnswers.find(frame, LauncherIntegrationPanel.class), HtmlLabel.class);
            View view = label.getUI().getRootView(label);
            // Setting the label's width and an unbounded height makes the root view report the
            // height that its HTML needs at that width.
            view.setSize(label.getWidth(), Integer.MAX_VALUE);
            assertTrue(label.getHeight() >= view.getPreferredSpan(View.Y_AXIS), label.getWidth() + "x" + label.getHeight());
        });
    }

    @Test
    void savedProjectIsClosedAndReopenedFromTheRecentList(@TempDir Path dir) throws Exception {
        File first = dir.resolve("first.install4j").toFile();
        File second = dir.resolve("second.install4j").toFile();
        // Answers in order: the Save chooser gets "first" with no extension, which is saved as
        // first.install4j; the Save As chooser gets second.install4j; "No" answers the next
        // question dialog.
        try (DialogAnswers answers = new DialogAnswers(dir.resolve("first").toFile(), second, "No")) {
            edt(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            // The click runs on the event thread while the modal chooser is answered by the timer.
            edt(() -> menuItem(frame, SaveProjectAction.class).doClick());
            edt(() -> {
                assertTrue(first.isFile());
                assertFalse(frame.isModified());
                assertTrue(frame.getTitle().endsWith("[first]"), frame.getTitle());
                menuItem(frame, SaveProjectAsAction.class).doClick();
            });
            edt(() -> {
                assertTrue(second.isFile());
                // The most recent save heads the recent list, so second comes before first.
                assertEquals(List.of(second.getPath(), first.getPath()), ConfigDefaults.getInstance().getRecentProjects().subList(0, 2));
                assertEquals(second, frame.getConfig().getFile());
            });

            // auto-save writes a modified project whose auto-save option is on
            edt(() -> {
                frame.getConfig().getGeneralConfig().setAutoSave(true);
                frame.getConfig().getGeneralConfig().setShortName("autosaved");
                frame.setModified(true);
            });
            // The method is not public, so it is reached by reflection; its end is detected
            // through the modified flag going back to false.
            Method autoSave = ProjectFrame.class.getDeclaredMethod("autoSave");
            autoSave.setAccessible(true);
            autoSave.invoke(frame);
            waitFor(() -> !frame.isModified());
            // The short name set above must now be in the saved file.
            assertTrue(Files.readString(second.toPath()).contains("autosaved"));

            // a second window reopens the first project after the first window has closed
            edt(() -> new NewProjectAction(frame).actionPerformed(new ActionEvent(frame, 0, null)));
            ProjectFrame other = WindowManager.getOpenWindows().getLast();
            // Found by its text; after closing, only the other window may remain.
            edt(() -> menuItem(frame, null, "Close Project").doClick());
            assertEquals(List.of(other), WindowManager.getOpenWindows());
            // Queued just before reopening, for the question that reopening shows while another
            // window is open.
            answers.add("New Window");
            edt(() -> {
                JMenu reopen = (JMenu) menuItem(other, null, "Reopen");
                // The item text is the position in the recent list followed by the file name;
                // first.install4j is second, after second.install4j.
                reopen.setSelected(true);
                menuItem(other, null, "2 first.install4j").doClick();
            });
            // Reopening is done once first moves to the head of the recent list.
            waitFor(() -> ConfigDefaults.getInstance().getRecentProjects().getFirst().equals(first.getPath()));
            assertEquals(2, WindowManager.getOpenWindows().size());
            assertEquals(first, WindowManager.getOpenWindows().getLast().getConfig().getFile());
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    @Test
    void aboutDialogShowsTheVersion() throws Exception {
        List<String> texts = new ArrayList<>();
        // Records every label text of the dialog, then closes it with its default button.
        Consumer<JDialog> close = dialog -> {
            collectTexts(dialog, texts);
            dialog.getRootPane().getDefaultButton().doClick();
        };
        try (DialogAnswers answers = new DialogAnswers(close)) {
            edt(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
            ProjectFrame frame = WindowManager.getOpenWindows().getLast();
            edt(() -> menuItem(frame, AboutAction.class).doClick());
            // An empty queue shows that the about dialog appeared and the consumer ran.
            assertTrue(answers.isDone());
        }
        // Some label must start with "install4j " and contain the version constant.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("install4j ") && t.contains(Install4JApplication.VERSION)), texts.toString());
    }

    @Test
    void undoAndRedoOfABuildOptionChangeTheProject() throws Exception {
        edt(() -> Install4JApplication.getInstance().openProjectFrame(null, null));
        ProjectFrame frame = WindowManager.getOpenWindows().getLast();
        edt(() -> {
            BuildConfig buildConfig = frame.getConfig().getBuildConfig();
            boolean verbose = buildConfig.getVerbose();
            frame.getContentView().getContainer().showScreen(BuildScreen.class);
            // The check box is found by its component name on the build screen.
            JCheckBox checkBox = DialogAnswers.find(frame, BuildScreen.VERBOSE_CHECK_BOX);
            checkBox.doClick();
            assertEquals(!verbose, buildConfig.getVerbose());
            // The backward navigation item undoes the change, and the check box must follow the
            // restored value.
            menuItem(frame, BackwardNavigationAction.class).doClick();
            assertEquals(verbose, buildConfig.getVerbose());
            assertEquals(verbose, checkBox.isSelected());
            menuItem(frame, ForwardNavigationAction.class).doClick();
            assertEquals(!verbose, buildConfig.getVerbose());
        });
        // A structural change: the removed Welcome screen comes back on undo and goes again on redo.
        try (DialogAnswers answers = new DialogAnswers("Yes")) {
            edt(() -> {
                frame.getContentView().getContainer().showScreen(InstallerSection.class);
                ScreensAndActionsStep step = frame.getContentView().getStep(ScreensAndActionsStep.class);
                step.lateInit();
                step.expandAllRows();
                assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
                step.getSelector().removeItem();
                assertFalse(hasWelcomeScreen(frame));
                menuItem(frame, BackwardNavigationAction.class).doClick();
                assertTrue(hasWelcomeScreen(frame));
                // The Welcome screen is selected again after undo, before redo removes it once
                // more.
                assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
                menuItem(frame, ForwardNavigationAction.class).doClick();
                assertFalse(hasWelcomeScreen(frame));
            });
            // The removal's question was asked and answered.
            assertTrue(answers.isDone());
        }
    }

    private static boolean hasWelcomeScreen(ProjectFrame frame) {
        return frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getScreens().stream()
                .anyMatch(screen -> screen.getOrInstantiateBean() instanceof WelcomeScreen);
    }

    /**
     * Collects the non-null texts of all labels, depth first.
     */
    private static void collectTexts(Component c, List<String> texts) {
        if (c instanceof JLabel label && label.getText() != null) {
            texts.add(label.getText());
        }
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) {
                collectTexts(child, texts);
            }
        }
    }

    private static void edt(Runnable runnable) throws Exception {
        // invokeAndWait rethrows anything the block throws, wrapped in InvocationTargetException,
        // so a failed assertion on the event thread still fails the test.
        SwingUtilities.invokeAndWait(runnable);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Checks the condition on the event thread every 100 ms for up to 20 seconds, then fails.
        long end = System.currentTimeMillis() + 20000;
        AtomicBoolean met = new AtomicBoolean();
        while (System.currentTimeMillis() < end) {
            edt(() -> met.set(condition.getAsBoolean()));
            if (met.get()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("condition not met in time");
    }

    /**
     * The item of the frame's menus whose action has the given class or whose text is the given text.
     */
    static JMenuItem menuItem(ProjectFrame frame, Class<?> actionClass, String... text) {
        // Each menu is searched in order, and the first hit wins.
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenuItem item = menuItem(bar.getMenu(i), actionClass, text);
            if (item != null) {
                return item;
            }
        }
        // No match in any menu is an error, so callers never get null.
        throw new AssertionError("no menu item " + actionClass + " " + List.of(text));
    }

    private static JMenuItem menuItem(JMenu menu, Class<?> actionClass, String... text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            // JMenu.getItem returns null for entries that are not menu items, such as separators.
            if (item == null) {
                continue;
            }
            // Without an action class, only the first text is compared, so text must then hold at
            // least one string.
            if (actionClass != null ? actionClass.isInstance(item.getAction()) : item.getText().equals(text[0])) {
                return item;
            }
            // A submenu is searched only after the submenu item itself failed to match.
            if (item instanceof JMenu sub) {
                JMenuItem found = menuItem(sub, actionClass, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
