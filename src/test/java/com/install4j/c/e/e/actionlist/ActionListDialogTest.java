/*
 * Tests the dialog that edits an action's "actionList" property, driving it the way a user would.
 * Each UI test builds a project frame on the Swing event thread, adds a zip modification action to
 * the installer's actions and opens the property's list editor with pending entries. A Swing timer
 * then acts inside the modal dialog once it shows. The test thread polls, at most 200 times with
 * 50 ms pauses (about ten seconds), for the bean's list or the recorded results, then flushes the
 * event queue before asserting. Saved actions are read from the project's action list registry by
 * the id held on the bean, and one test checks a group-and-link list across save and reload
 * without any UI.
 */
package com.install4j.c.e.e.actionlist;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.api.beans.ActionList;
import com.install4j.applications.linking.LinkPanel;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.bean.property.editor.ActionListConverter;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.bean.property.editor.ListValueEditor;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.build.DialogAnswers;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.runtime.beans.actions.control.SetProgressAction;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.actions.files.ModifyZipFileAction;
import com.install4j.build.ProjectFrame;
import com.install4j.build.gui.dialogs.actions.ActionEntry;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.BeanConfig2;
import com.install4j.ide.views.beans.common.TreeRowUtil;
import com.install4j.runtime.beans.actions.control.SleepAction;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ActionListDialogTest {

    /**
     * JUnit supplies a fresh temporary directory for each test; only the save and load test writes
     * a project file into it.
     */
    @TempDir
    Path dir;

    /**
     * Runs once before any test of the class; every test below builds frames and dialogs that need
     * the started application and the installed test hooks.
     */
    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void actionsEnteredInTheDialogAreRegisteredAsAnActionList() throws Exception {
        // The AtomicReferences carry objects out of the event-thread lambdas, whose captured
        // locals must be effectively final, to the test thread that asserts on them.
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<ModifyZipFileAction> action = new AtomicReference<>();
        AtomicReference<InputModePropertyTable> table = new AtomicReference<>();
        // The closer spans the whole interaction, and its message list is asserted empty before it
        // closes, so any dialog message shown during the test fails it.
        try (DialogCloser closer = new DialogCloser()) {
            // invokeAndWait returns only after setPendingValues has run, so the polling below
            // starts with the timer already armed.
            SwingUtilities.invokeAndWait(() -> {
                frame.set(new ProjectFrame(null, null, false));
                ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
                step.activate();
                step.expandAllRows();
                // The user adds an action with an action list property; its properties are shown.
                BeanSelector selector = step.getSelector();
                // selectClass must find a RegisterAddRemoveAction row or the test stops here; the
                // new zip action is then added under the action parent row.
                assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
                ConfigTableRow row = selector.addBean(ModifyZipFileAction.class, selector.getParentRow(BeanType.ACTION), false);
                // The bean instance is kept so the test thread can watch its action list, which is
                // still null until the dialog is confirmed.
                action.set((ModifyZipFileAction) row.getConfig().getOrInstantiateBean());
                table.set(step.getBeanHolder().getPropertyTable());
                // The row of the "actionList" property is looked up rather than fixed; column 1 is
                // the value column that is edited.
                int propertyRow = table.get().getPropertyModel().getRowIndex(step.getBeanHolder().findProperty("actionList"));
                // The property table opens the action list editor for the value; actions are handed to its dialog.
                assertTrue(table.get().editCellAt(propertyRow, 1));
                ListValueEditor editor = assertInstanceOf(ListValueEditor.class, table.get().getCellEditor());
                // Fires every 100 ms on the event thread; on finding a showing ActionListDialog it
                // stops itself and presses the default button, standing in for the user's OK. It
                // is started before the dialog exists because the dialog's modal loop would block
                // any later setup.
                Timer user = new Timer(100, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof ActionListDialog dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            dialog.getRootPane().getDefaultButton().doClick();
                        }
                    }
                });
                user.start();
                // Exactly one SleepAction entry is handed over, which is why the registry check
                // expects one action and the cell text reads "1 action configured".
                editor.setPendingValues(List.of(new ActionEntry(SleepAction.class)));
            });
            // The dialog opens after the current event; once confirmed, the editor stores the list in the property.
            for (int i = 0; i < 200 && action.get().getActionList() == null; i++) {
                // The loop ends early once the bean holds a list; if that never happens, reading
                // the list's id below fails on null.
                Thread.sleep(50);
            }
            // An empty invokeAndWait returns only after every event queued before it has run,
            // including the dialog's closing, so the closer's messages are complete.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(), closer.getMessages());
        }
        ActionList actionList = action.get().getActionList();
        // The bean carries only a reference ActionList; the actions live in the registry entry of
        // the config ActionList type found by that id.
        com.install4j.config.actions.ActionList registered = frame.get().getConfig().getActionListRegistry().find(actionList.getId());
        List<BeanConfig2> actions = registered.getActions();
        assertEquals(1, actions.size());
        assertInstanceOf(SleepAction.class, actions.getFirst().getOrInstantiateBean());
        // the property's cell counts the actions of the list
        SwingUtilities.invokeAndWait(() -> {
            // Runs on the event thread because the renderer is prepared from live table state; the
            // value cell's renderer is expected to be a JLabel whose text counts the list's
            // actions.
            int row = table.get().getPropertyModel().getRowIndex(table.get().getBeanHolder().findProperty("actionList"));
            assertEquals("1 action configured", ((JLabel) table.get().prepareRenderer(table.get().getCellRenderer(row, 1), row, 1)).getText());
        });
        // Disposing the frame keeps it out of later tests' Window.getWindows scans.
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    @Test
    void anActionListWithAGroupAndALinkIsSavedAndLoadedAsItStands() throws Exception {
        // A project config is built directly, with no frame or dialog involved.
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        ActionBean target = new ActionBean(project, new SleepAction());
        // The target sleep action sits in the install application's startup actions, so the link
        // added to the list points at a bean outside the list.
        project.getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getStartup().getActionConfigs().add(target);
        GroupConfig group = new GroupConfig(project, new ActionGroup());
        // The group holds two members, SleepAction then SetProgressAction, the order checked after
        // reload.
        group.getBeanConfigs().addAll(List.of(new ActionBean(project, new SleepAction()), new ActionBean(project, new SetProgressAction())));
        com.install4j.config.actions.ActionList list = project.getActionListRegistry().create();
        // The list order is group, plain action, link, matching the positions 0, 1 and 2 asserted
        // after loading.
        list.getActions().addAll(List.of(group, new ActionBean(project, new SleepAction()), new LinkConfig(project, target, "")));
        File file = dir.resolve("p.install4j").toFile();
        project.saveFile(file);

        // Loading from the saved file gives a separate project; the list is found again by the id
        // assigned at creation.
        com.install4j.config.actions.ActionList loaded = Install4JConfig.loadProject(file.getPath()).getActionListRegistry().find(list.getId());
        List<BeanConfig2> actions = loaded.getActions();
        List<BeanConfig2> grouped = assertInstanceOf(GroupConfig.class, actions.get(0)).getBeanConfigs();
        assertEquals(List.of(SleepAction.class.getName(), SetProgressAction.class.getName()), grouped.stream().map(BeanConfig2::getBeanClassName).toList());
        assertEquals(SleepAction.class.getName(), actions.get(1).getBeanClassName());
        // The link must still hold the target's id, since the reloaded list refers to its target
        // by id.
        assertEquals(target.getId(), assertInstanceOf(LinkConfig.class, actions.get(2)).getTargetId());
        // the cell counts the actions in the group and the link
        assertEquals(4, new ActionListConverter(null).countActions(loaded));
    }

    @Test
    void anActionPastedWithAMemberOfAGroupMadeInEditActionsSelectedGoesIntoThatGroupBeforeOk() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<ModifyZipFileAction> action = new AtomicReference<>();
        // Filled on the event thread inside the timer and read on the test thread after the wait,
        // holding the class names of the group's members just before OK.
        List<String> grouped = new ArrayList<>();
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                frame.set(new ProjectFrame(null, null, false));
                ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
                step.activate();
                step.expandAllRows();
                BeanSelector selector = step.getSelector();
                assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
                ConfigTableRow row = selector.addBean(ModifyZipFileAction.class, selector.getParentRow(BeanType.ACTION), false);
                action.set((ModifyZipFileAction) row.getConfig().getOrInstantiateBean());
                InputModePropertyTable table = step.getBeanHolder().getPropertyTable();
                assertTrue(table.editCellAt(table.getPropertyModel().getRowIndex(step.getBeanHolder().findProperty("actionList")), 1));
                // Acts as the user once the dialog shows: groups the first action, copies its
                // member inside the group, pastes it and confirms with OK.
                Timer user = new Timer(100, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof ActionListDialog dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            // the first action is grouped; selected in the group, it is copied and pasted
                            ActionListTreePanel tree = DialogAnswers.find(dialog, ActionListTreePanel.class);
                            // With the first row selected, addSelectedBean(null) is the step that
                            // turns that action into a group; afterwards the first element is the
                            // group row.
                            tree.selectRow(tree.getElements().getFirst());
                            tree.addSelectedBean(null);
                            // Expanding all rows makes the group's child rows visible so the
                            // member can be selected.
                            tree.getTable().expandAll();
                            ConfigTableRow group = tree.getElements().getFirst();
                            // The group's first child is the SleepAction that was grouped; the
                            // paste below happens with it selected.
                            tree.selectRow(TreeRowUtil.childRows(group).getFirst());
                            JTable rows = tree.getTable();
                            // A private clipboard named "test" keeps the copy out of the system
                            // clipboard.
                            Clipboard clipboard = new Clipboard("test");
                            // Copy and paste go through the table's own TransferHandler; importing
                            // while a group member is selected is expected to insert the copy into
                            // that same group.
                            rows.getTransferHandler().exportToClipboard(rows, clipboard, TransferHandler.COPY);
                            rows.getTransferHandler().importData(new TransferHandler.TransferSupport(rows, clipboard.getContents(null)));
                            ((GroupConfig) group.getConfig()).getBeanConfigs().forEach(c -> grouped.add(c.getBeanClassName()));
                            dialog.getRootPane().getDefaultButton().doClick();
                        }
                    }
                });
                user.start();
                ((ListValueEditor) table.getCellEditor()).setPendingValues(List.of(new ActionEntry(SleepAction.class), new ActionEntry(SetProgressAction.class)));
            });
            for (int i = 0; i < 200 && action.get().getActionList() == null; i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(), closer.getMessages());
        }
        // The group holds the original SleepAction and its pasted copy, while SetProgressAction
        // stays outside it.
        assertEquals(List.of(SleepAction.class.getName(), SleepAction.class.getName()), grouped);
        List<BeanConfig2> actions = frame.get().getConfig().getActionListRegistry().find(action.get().getActionList().getId()).getActions();
        // Two top-level entries remain: the group and SetProgressAction.
        assertEquals(2, actions.size());
        assertEquals(2, assertInstanceOf(GroupConfig.class, actions.getFirst()).getBeanConfigs().size());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }

    @Test
    void okOfEditActionsRefusesAnIncompleteActionInTheListAndInAGroupAndAcceptsTheListWithoutIt() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<com.install4j.config.actions.ActionList> list = new AtomicReference<>();
        // Holds dialog.isShowing() after each of the three OK presses; the polling waits until all
        // three are recorded.
        List<Boolean> stayedOpen = new ArrayList<>();
        // The unexpected messages collected here are compared below with exactly two refusals.
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> {
                frame.set(new ProjectFrame(null, null, false));
                ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
                step.activate();
                step.expandAllRows();
                BeanSelector selector = step.getSelector();
                assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
                // the list holds a link to a screen's action
                list.set(frame.get().getConfig().getActionListRegistry().create());
                list.get().getActions().add(new LinkConfig(frame.get().getConfig(), selector.getSelectedRow().getConfig(), ""));
                ConfigTableRow row = selector.addBean(ModifyZipFileAction.class, selector.getParentRow(BeanType.ACTION), false);
                // A reference ActionList carrying only the registry id makes the editor open on
                // the existing list with its link instead of an empty one.
                ActionList reference = new ActionList();
                reference.setId(list.get().getId());
                ((ModifyZipFileAction) row.getConfig().getOrInstantiateBean()).setActionList(reference);
                InputModePropertyTable table = step.getBeanHolder().getPropertyTable();
                assertTrue(table.editCellAt(table.getPropertyModel().getRowIndex(step.getBeanHolder().findProperty("actionList")), 1));
                Timer user = new Timer(100, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof ActionListDialog dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            // the link shows where it points; the new "Run script" has no script: OK is refused; grouped, it is
                            // refused again; removed, OK closes
                            ActionListTreePanel tree = DialogAnswers.find(dialog, ActionListTreePanel.class);
                            // The link is the list's first element; selecting it must show the
                            // LinkPanel.
                            ConfigTableRow link = tree.getElements().getFirst();
                            tree.selectRow(link);
                            assertTrue(DialogAnswers.find(dialog, LinkPanel.class).isShowing());
                            // First OK: the added RunScriptAction has no script, so OK is refused
                            // and the dialog stays open.
                            dialog.getRootPane().getDefaultButton().doClick();
                            stayedOpen.add(dialog.isShowing());
                            // Grouping the incomplete action puts it inside a group; the second OK
                            // is refused too, so the check reaches group members.
                            tree.addSelectedBean(null);
                            tree.getTable().expandAll();
                            dialog.getRootPane().getDefaultButton().doClick();
                            stayedOpen.add(dialog.isShowing());
                            // Removing the selected rows drops the incomplete action; the third OK
                            // is accepted and the dialog closes.
                            tree.removeSelectedRows();
                            dialog.getRootPane().getDefaultButton().doClick();
                            stayedOpen.add(dialog.isShowing());
                        }
                    }
                });
                user.start();
                ((ListValueEditor) table.getCellEditor()).setPendingValues(List.of(new ActionEntry(RunScriptAction.class)));
            });
            for (int i = 0; i < 200 && stayedOpen.size() < 3; i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> { });
            // Each refused OK yields this message once, so two refusals give two equal entries.
            String refusal = "install4j: <html>The property \"Script\" must not be empty.</html> ";
            assertEquals(List.of(refusal, refusal), answers.getUnexpected());
        }
        assertEquals(List.of(true, true, false), stayedOpen);
        // After the accepted OK the link is still the list's first element.
        assertInstanceOf(LinkConfig.class, list.get().getActions().getFirst());
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }
}
