/*
 * Drives the screens and actions editor of a fresh project frame on the Swing event thread: adding
 * actions through the add menu, editing a property, linking, copying and pasting through a private
 * clipboard, the keyboard and the toolbar, and removing linked items with undo and redo. Dialogs
 * are answered either by the timer inside addAction or by a DialogAnswers scope whose checks run
 * after invokeAndWait returns. The screen helper finds a screen's config in the install
 * application by bean class, and text gathers the visible text of a dialog.
 */
package com.install4j.applications.linking;

import com.install4j.TestInstallation;
import com.install4j.actioncreator.ActionRegistryDialog;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.runtime.beans.actions.control.SleepAction;
import com.install4j.runtime.beans.actions.desktop.CreateDesktopLinkAction;
import com.install4j.runtime.beans.actions.firewall.AddWindowsFirewallRuleAction;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.LicenseScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;
import com.install4j.api.screens.Screen;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.selector.table.SelectorTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.find;

class ScreensAndActionsStepTest {

    @BeforeAll
    static void startApplication() throws Exception {
        // Creates the application once per JVM; later test classes reuse it.
        TestInstallation.startApplication();
    }

    @Test
    void addActionMenuItemAddsTheChosenActionToTheSelectedScreen() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            // Selects the welcome screen and picks SleepAction in the add dialog; no question
            // should come up for this action.
            List<String> questions = addAction(step, WelcomeScreen.class, SleepAction.class);

            List<BeanConfig2> actions = screen(frame, WelcomeScreen.class).getActionConfigs();
            // Exactly one SleepAction is counted, so an action added twice would also fail.
            assertEquals(1, actions.stream().filter(a -> a.getOrInstantiateBean() instanceof SleepAction).count(), actions.toString());
            assertEquals(List.of(), questions);

            // A new action whose BeanInfo is a BeanInitializer starts with the default it sets.
            addAction(step, WelcomeScreen.class, CreateDesktopLinkAction.class);
            // findFirst takes the first desktop link action on the welcome screen; orElseThrow
            // fails the test if the add did not happen.
            CreateDesktopLinkAction link = (CreateDesktopLinkAction) screen(frame, WelcomeScreen.class).getActionConfigs().stream()
                    .map(BeanConfig2::getOrInstantiateBean).filter(b -> b instanceof CreateDesktopLinkAction).findFirst().orElseThrow();
            assertEquals("${compiler:sys.fullName}", link.getName());
            frame.dispose();
        });
    }

    @Test
    void anActionThatNeedsFullPrivilegesIsAddedAfterThePrivilegesRequestIsWidened() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            // Finds the privileges request among the installer's startup actions and turns off
            // obtaining full privileges on Windows for normal users, so the firewall action added
            // below needs the request widened.
            RequestPrivilegesAction privileges = (RequestPrivilegesAction) installer.getStartup().getActionConfigs().stream()
                    .map(BeanConfig2::getOrInstantiateBean).filter(b -> b instanceof RequestPrivilegesAction).findFirst().orElseThrow();
            privileges.setObtainIfNormalWin(false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            // Adding the firewall rule action must raise one question about full privileges, which
            // addAction answers with "Yes".
            List<String> questions = addAction(step, InstallationScreen.class, AddWindowsFirewallRuleAction.class);

            assertEquals(1, questions.size(), questions.toString());
            assertTrue(questions.getFirst().contains("requires full privileges"), questions.toString());
            // Answering "Yes" turns the flag back on, and the action is still added to the
            // installation screen.
            assertTrue(privileges.isObtainIfNormalWin());
            assertTrue(screen(frame, InstallationScreen.class).getActionConfigs().stream()
                    .anyMatch(a -> a.getOrInstantiateBean() instanceof AddWindowsFirewallRuleAction));
            frame.dispose();
        });
    }

    @Test
    void aValueSetInThePropertySheetMarksTheProjectModified() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            // The privileges action must be selected so the step's bean holder shows its property
            // sheet.
            assertTrue(step.getSelector().selectClass(RequestPrivilegesAction.class));
            // The modified flag is cleared first, so the assertion below can only pass because of
            // the edit.
            frame.setModified(false);
            InputModePropertyTable sheet = step.getBeanHolder().getPropertyTable();
            // The property is addressed by its internal name and the value column 1; setValueAt
            // writes through the table model without opening an editor.
            sheet.setValueAt("Cannot get privileges", sheet.getRowForProperty("__install4j$errorMessage"), 1);
            assertTrue(frame.isModified());
            frame.dispose();
        });
    }

    @Test
    void anActionLinkInsideAScreenIsSavedAndOpenedAgain(@TempDir Path dir) throws Exception {
        File file = dir.resolve("linked.install4j").toFile();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            // Here the step is the frame's own, not a separately constructed one as in the tests
            // above.
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            // The target is the first action of the installation screen; the link is placed on the
            // welcome screen.
            BeanConfig2 target = screen(frame, InstallationScreen.class).getActionConfigs().getFirst();
            // as "Add link into > This project" does for the selected screen
            assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
            ((ApplicationLinkSelector) step.getSelector()).pasteLinkTo(target, null);
            // The project is saved and then loaded back into the same frame, so the link must
            // survive both writing and reading.
            assertTrue(frame.saveProjectFile(file, false));

            // assertDoesNotThrow returns the loaded config, so a loading error fails the test with
            // its exception.
            frame.setConfig(assertDoesNotThrow(() -> Install4JConfig.loadProject(file.getPath())));
            LinkConfig link = (LinkConfig) screen(frame, WelcomeScreen.class).getActionConfigs().getFirst();
            // After reloading, the welcome screen's first action is the link, and it points to the
            // target by id.
            assertEquals(target.getId(), link.getTargetId());
            // The selector must show a row for the reloaded link, found by the link's id.
            assertNotNull(step.getSelector().findRowByName(link.getId()));
            frame.dispose();
        });
    }

    @Test
    void anActionPastedWithAScreenSelectedGoesUnderThatScreen(@TempDir Path dir) throws Exception {
        File file = dir.resolve("pasted.install4j").toFile();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            // Copy and paste go through a private Clipboard instead of the system one, so other
            // programs and tests cannot change its content.
            JTable table = step.getSelector().getTable();
            Clipboard clipboard = new Clipboard("test");
            assertTrue(step.getSelector().selectClass(RequestPrivilegesAction.class));
            table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
            assertTrue(step.getSelector().selectClass(InstallationScreen.class));
            frame.setModified(false);

            // Pasted with the installation screen selected, the action is appended as that
            // screen's last action and becomes the only selected row.
            assertTrue(table.getTransferHandler().importData(new TransferHandler.TransferSupport(table, clipboard.getContents(null))));
            BeanConfig2 pasted = screen(frame, InstallationScreen.class).getActionConfigs().getLast();
            assertTrue(pasted.getOrInstantiateBean() instanceof RequestPrivilegesAction);
            assertEquals(List.of(pasted), step.getSelector().getSelectedRows().stream().map(ConfigTableRow::getConfig).toList());
            assertTrue(frame.isModified());
            // Saving afterwards checks that the pasted config can be written.
            assertTrue(frame.saveProjectFile(file, false));
            frame.dispose();
        });
    }

    @Test
    void anActionPastedOnACollapsedOrEmptyScreenIsShownAndTheTreeKeepsItsRenderer() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
            JTable table = selector.getTable();
            // The first column's renderer is kept so each paste can be checked not to replace it.
            TableCellRenderer renderer = table.getColumnModel().getColumn(0).getCellRenderer();
            Clipboard clipboard = new Clipboard("test");
            assertTrue(selector.selectClass(RequestPrivilegesAction.class));
            table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
            // Installation holds actions and is collapsed, Welcome holds none
            for (Class<? extends Screen> screenClass : List.of(InstallationScreen.class, WelcomeScreen.class)) {
                // Each screen is collapsed before the paste; the pasted action must still end up
                // as the single selected row, which needs its row to be shown.
                selector.findRowOfClass(screenClass).setExpanded(false);
                assertTrue(selector.selectClass(screenClass));
                assertTrue(table.getTransferHandler().importData(new TransferHandler.TransferSupport(table, clipboard.getContents(null))));
                // For the welcome screen, which held no actions, getLast is the pasted action
                // alone.
                assertEquals(List.of(screen(frame, screenClass).getActionConfigs().getLast()), selector.getSelectedRows().stream().map(ConfigTableRow::getConfig).toList());
                assertSame(renderer, table.getColumnModel().getColumn(0).getCellRenderer());
            }
            frame.dispose();
        });
    }

    @Test
    void aPasteThatAddRefusesShowsItsMessageAndPastesNothing() throws Exception {
        // No answers are given, so the refusal message lands in getUnexpected, which is checked
        // after invokeAndWait returns.
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
                step.lateInit();
                JTable table = step.getSelector().getTable();
                ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
                // A copy of the screen list taken before the paste, to compare with afterwards.
                List<BeanConfig2> screens = List.copyOf(installer.getScreens());
                Clipboard clipboard = new Clipboard("test");
                assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
                // The welcome screen itself is copied; pasting it again is refused because it may
                // appear only once.
                table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
                assertTrue(step.getSelector().selectClass(InstallationScreen.class));
                frame.setModified(false);

                // A refused paste returns false, leaves the screen list unchanged and keeps the
                // project unmodified.
                assertFalse(table.getTransferHandler().importData(new TransferHandler.TransferSupport(table, clipboard.getContents(null))));
                assertEquals(screens, installer.getScreens());
                assertFalse(frame.isModified());
                frame.dispose();
            });
            // Exactly one dialog came up: the refusal message.
            assertEquals(1, answers.getUnexpected().size(), answers.getUnexpected().toString());
            assertTrue(answers.getUnexpected().getFirst().contains("can only by added once"), answers.getUnexpected().toString());
        }
    }

    @Test
    void theKeysAndTheToolbarCutCopyAndPasteThroughOneClipboard() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.lateInit();
            ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            assertTrue(selector.selectClass(RequestPrivilegesAction.class));
            // Copies from the toolbar and pastes by keyboard, then copies by keyboard and pastes
            // from the toolbar, so both routes must share one clipboard.
            toolbarButton(selector, "Copy").doClick();
            assertTrue(selector.selectClass(InstallationScreen.class));
            // pressShortcut adds the platform's shortcut modifier, so this is the usual paste
            // shortcut.
            pressShortcut(selector.getTable(), KeyEvent.VK_V);
            assertTrue(screen(frame, InstallationScreen.class).getActionConfigs().getLast().getOrInstantiateBean() instanceof RequestPrivilegesAction);

            assertTrue(selector.selectClass(LicenseScreen.class));
            pressShortcut(selector.getTable(), KeyEvent.VK_C);
            toolbarButton(selector, "Paste").doClick();
            // Pasting the license screen with a screen selected adds a second license screen, so
            // two are counted.
            assertEquals(2, installer.getScreens().stream().filter(s -> s.getOrInstantiateBean() instanceof LicenseScreen).count());
            frame.dispose();
        });
    }

    @Test
    void removingALinkedScreenRemovesItWithItsLinkAndUndoBringsBothBack(@TempDir Path dir) throws Exception {
        File file = dir.resolve("removed.install4j").toFile();
        // Every confirmation is answered "Yes"; isDone is asserted after the run, so a
        // confirmation that never came up fails the test.
        try (DialogAnswers answers = new DialogAnswers("Yes")) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
                step.lateInit();
                ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
                ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
                ScreenConfig welcome = screen(frame, WelcomeScreen.class);
                assertTrue(selector.selectClass(WelcomeScreen.class));
                // A link to the welcome screen is pasted while that screen is selected, so the
                // screen list gains a link entry.
                selector.pasteLinkTo(welcome, null);
                // This list, with the screen and its link, is the state undo must restore.
                List<BeanConfig2> before = List.copyOf(installer.getScreens());

                assertTrue(selector.selectClass(WelcomeScreen.class));
                // Removing the welcome screen also removes the link to it: two entries go, hence
                // before.size() - 2 after redo.
                selector.removeItem();
                assertFalse(installer.getScreens().contains(welcome), installer.getScreens().toString());
                assertFalse(installer.getScreens().stream().anyMatch(s -> s instanceof LinkConfig), installer.getScreens().toString());
                // Undo restores both the screen and the link in their places, and redo removes
                // both again.
                frame.getUndoManager().navigateBackward();
                assertEquals(before, installer.getScreens());
                frame.getUndoManager().navigateForward();
                assertEquals(before.size() - 2, installer.getScreens().size());

                assertTrue(frame.saveProjectFile(file, false));
                // After saving and reloading, neither the welcome screen nor any link remains in
                // the install application.
                frame.setConfig(assertDoesNotThrow(() -> Install4JConfig.loadProject(file.getPath())));
                assertFalse(frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getScreens().stream()
                        .anyMatch(s -> s instanceof LinkConfig || s.getOrInstantiateBean() instanceof WelcomeScreen));
                frame.dispose();
            });
            assertTrue(answers.isDone());
        }
    }

    @Test
    void removingAnActionWhoseLinkIsInACollapsedScreenRemovesBothAndUndoBringsThemBack() throws Exception {
        try (DialogAnswers answers = new DialogAnswers("Yes")) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
                step.lateInit();
                ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
                ScreenConfig installation = screen(frame, InstallationScreen.class);
                // The first installation action is the link target; the welcome screen holding the
                // link is collapsed and the installation screen expanded, so the removal must
                // reach a link whose row is hidden.
                BeanConfig2 target = installation.getActionConfigs().getFirst();
                assertTrue(selector.selectClass(WelcomeScreen.class));
                selector.pasteLinkTo(target, null);
                selector.findRowOfClass(WelcomeScreen.class).setExpanded(false);
                selector.findRowOfClass(InstallationScreen.class).setExpanded(true);
                List<BeanConfig2> actions = List.copyOf(installation.getActionConfigs());
                List<BeanConfig2> links = List.copyOf(screen(frame, WelcomeScreen.class).getActionConfigs());
                frame.setModified(false);

                selector.selectElement(target);
                selector.removeItem();
                // Only the target leaves the installation actions, and the welcome screen loses
                // its link, leaving it with no actions.
                assertEquals(actions.subList(1, actions.size()), installation.getActionConfigs());
                assertEquals(List.of(), screen(frame, WelcomeScreen.class).getActionConfigs());
                assertTrue(frame.isModified());
                // Undo restores both lists in their original order.
                frame.getUndoManager().navigateBackward();
                assertEquals(actions, installation.getActionConfigs());
                assertEquals(links, screen(frame, WelcomeScreen.class).getActionConfigs());
                frame.dispose();
            });
            assertTrue(answers.isDone());
        }
    }

    @Test
    void removingTwoScreensRemovesTheirLinksAndKeepsTheLinksOfTheScreenBelow() throws Exception {
        try (DialogAnswers answers = new DialogAnswers("Yes")) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
                step.lateInit();
                ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
                ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
                // screens is the live list; first, second and below are read from it before any
                // link is added.
                List<BeanConfig2> screens = installer.getScreens();
                BeanConfig2 first = screens.get(0), second = screens.get(1), below = screens.get(2);
                for (BeanConfig2 screen : screens) {
                    ((ConfigTableRow) selector.findRowOfElement(screen)).setExpanded(false);
                }
                selector.selectElement(first);
                // Three links are pasted while the first screen is selected: to second, to below
                // and to first; the loop below moves the selected row, the link to first.
                for (BeanConfig2 target : List.of(second, below, first)) {
                    selector.pasteLinkTo(target, null);
                }
                // the link to the first screen is moved above the two screens that are removed
                while (selector.getSelectedRow().getParent().getChildIndex(selector.getSelectedRow()) > 0) {
                    selector.moveItemUp();
                }
                SelectorTable table = selector.getTable();
                table.clearSelection();
                // Both screens join one selection, so a single removeItem removes them together.
                for (BeanConfig2 screen : List.of(first, second)) {
                    int row = table.getRowIndex(selector.findRowOfElement(screen));
                    table.addRowSelectionInterval(row, row);
                }
                selector.removeItem();
                // Links to first and second go with their targets; only the link whose target
                // survives, the one to below, remains.
                assertEquals(List.of(below.getId()), installer.getScreens().stream()
                        .filter(s -> s instanceof LinkConfig).map(s -> ((LinkConfig) s).getTargetId()).toList());
                frame.dispose();
            });
            assertTrue(answers.isDone());
        }
    }

    /**
     * Selects the screen and adds the action with the editor's add menu item, choosing the class in
     * the add dialog and answering every question with "Yes".
     */
    private static List<String> addAction(ScreensAndActionsStep step, Class<? extends Screen> screenClass, Class<?> actionClass) {
        ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
        assertTrue(selector.selectClass(screenClass));
        JPopupMenu menu = new JPopupMenu();
        // The add menu is built into a detached popup, and its first item is the one clicked
        // below.
        selector.buildAddPopupMenu(menu);
        List<String> questions = new ArrayList<>();
        // If a dialog opened by the click is modal, doClick returns only after it closes; Swing
        // keeps dispatching events meanwhile, so this timer fires every 100 ms, picks the class in
        // the add dialog and answers each option pane with "Yes", recording its text.
        Timer answers = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof ActionRegistryDialog dialog && dialog.isShowing()) {
                    // Selects the class without scrolling, then presses the dialog's default
                    // button to confirm the choice.
                    find(dialog, JList.class).setSelectedValue(actionClass, false);
                    dialog.getRootPane().getDefaultButton().doClick();
                } else if (window instanceof JDialog dialog && dialog.isShowing() && find(dialog, JOptionPane.class) != null) {
                    JOptionPane pane = find(dialog, JOptionPane.class);
                    questions.add(text(pane));
                    // Setting the value closes the option pane's dialog with that answer.
                    pane.setValue("Yes");
                }
            }
        });
        answers.start();
        ((JMenuItem) menu.getComponent(0)).doClick();
        // Stopped once the click returns, so the timer cannot answer dialogs of later steps.
        answers.stop();
        return questions;
    }

    private static AbstractButton toolbarButton(Container container, String name) {
        // Matches buttons by the NAME of their Action, which also finds toolbar buttons without
        // text; the first match wins and none found throws.
        return (AbstractButton) DialogAnswers.findAll(container, AbstractButton.class).stream()
                .filter(b -> ((AbstractButton) b).getAction() != null && name.equals(((AbstractButton) b).getAction().getValue(Action.NAME))).findFirst().orElseThrow();
    }

    private static void pressShortcut(JComponent component, int keyCode) {
        // Hands the key event straight to the component's key bindings with the platform shortcut
        // modifier, so no real keyboard focus is needed.
        SwingUtilities.processKeyBindings(new KeyEvent(component, KeyEvent.KEY_PRESSED, 0, KeyMasks.shortcutMask, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private static ScreenConfig screen(ProjectFrame frame, Class<? extends Screen> screenClass) {
        ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
        // The first screen whose bean is an instance of the class; the cast expects a plain
        // ScreenConfig, not a link.
        return (ScreenConfig) installer.getScreens().stream()
                .filter(s -> screenClass.isInstance(s.getOrInstantiateBean())).findFirst().orElseThrow();
    }

    /**
     * Gathers label and text component texts depth-first, one per line; labels with null text are
     * skipped, and text components are not searched further.
     */
    private static String text(Container c) {
        StringBuilder text = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel label && label.getText() != null) {
                text.append(label.getText()).append('\n');
            } else if (child instanceof JTextComponent textComponent) {
                text.append(textComponent.getText()).append('\n');
            } else if (child instanceof Container container) {
                text.append(text(container));
            }
        }
        return text.toString();
    }
}
