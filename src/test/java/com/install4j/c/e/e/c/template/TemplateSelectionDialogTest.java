/*
 * Checks that "Add Application" in the selector's add menu opens the template selection dialog and
 * inserts the chosen template. The test snapshots the project's applications, clicks the menu item
 * on the event thread, and a Swing timer acts inside the modal dialog by expanding tree row 1,
 * selecting row 2 and confirming. Afterwards exactly one new application must appear, named like
 * the picked template node, with no screens and a CheckForUpdateAction first among its startup
 * actions, and the frame must be marked modified.
 */
package com.install4j.c.e.e.c.template;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.actions.update.CheckForUpdateAction;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;
import com.welneria.internal.gui.ActionButton;
import com.welneria.internal.gui.selector.actions.AddAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TemplateSelectionDialogTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void addApplicationInsertsTheChosenTemplate() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<List<ApplicationConfig>> before = new AtomicReference<>();
        AtomicReference<String> shown = new AtomicReference<>();
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                frame.set(new ProjectFrame(null, null, false));
                ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
                step.activate();
                // The copy freezes the list before the click, so later additions to the live list
                // don't show up in the snapshot.
                before.set(new ArrayList<>(frame.get().getConfig().getInstallerGui().getApplications()));
                // The selector's add button offers "Add Application" in its menu.
                ActionButton addButton = (ActionButton) find(step.getSelector(), AddAction.class.getName());
                JMenuItem addApplication = (JMenuItem) find(addButton.getPopupMenu(), BeanType.APPLICATION.name());
                // The user opens the "Updaters" folder, picks the update check template below it and confirms.
                Timer user = new Timer(100, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof TemplateSelectionDialog dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            // Expanding row 1 brings its first child to row 2; the guard selects
                            // only when that row exists, and otherwise shown stays null and the
                            // name assertion fails.
                            dialog.getTree().expandRow(1);
                            if (dialog.getTree().getRowCount() > 2) {
                                shown.set(((TemplateTreeNode) dialog.getTree().getPathForRow(2).getLastPathComponent()).getDisplayName());
                                dialog.getTree().setSelectionRow(2);
                            }
                            // setVisible(false) ensures the modal dialog is hidden, which lets the
                            // blocked menu click return.
                            dialog.getRootPane().getDefaultButton().doClick();
                            dialog.setVisible(false);
                        }
                    }
                });
                user.start();
                // doClick blocks inside the modal dialog's event loop, where the timer keeps
                // firing; user.stop() afterwards ends the timer even if no dialog was seen.
                addApplication.doClick();
                user.stop();
            });
            assertEquals(List.of(), closer.getMessages());
        }
        List<ApplicationConfig> applications = new ArrayList<>(frame.get().getConfig().getInstallerGui().getApplications());
        // removeAll leaves only the applications added by the click; with N applications before
        // and N+1 after, one remains.
        applications.removeAll(before.get());
        assertEquals(1, applications.size());
        assertEquals("Background update check", shown.get());
        assertEquals("Background update check", applications.getFirst().getName(false));
        assertTrue(applications.getFirst().getScreens().isEmpty());
        assertTrue(applications.getFirst().getStartup().getActionConfigs().getFirst().getOrInstantiateBean() instanceof CheckForUpdateAction);
        assertTrue(frame.get().isModified());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    /**
     * Breadth-first search through all descendants by component name, returning the first match in
     * that order; it needs no visibility, so it also searches the popup menu's items, and throws
     * AssertionError when nothing matches.
     */
    private static Component find(Container container, String name) {
        List<Component> pending = new ArrayList<>(List.of(container.getComponents()));
        while (!pending.isEmpty()) {
            Component component = pending.removeFirst();
            if (name.equals(component.getName())) {
                return component;
            }
            if (component instanceof Container child) {
                pending.addAll(List.of(child.getComponents()));
            }
        }
        throw new AssertionError("no component " + name);
    }
}
