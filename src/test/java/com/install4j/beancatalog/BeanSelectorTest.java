/*
 * Drives the screens and actions editor of a fresh project window and checks that selector
 * operations change the installer's configuration: moving, disabling, grouping, dissolving,
 * linking, and cut and paste. Each test builds its own project frame and screens and actions step,
 * then calls lateInit and expandAllRows so nested rows can be selected. It finds the installation
 * screen of the install application and compares its action configs before and after the
 * operation. All work runs inside invokeAndWait because Swing components must be touched on the
 * event dispatch thread, and each test disposes its frame at the end.
 */
package com.install4j.beancatalog;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ApplicationLinkSelector;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.runtime.beans.actions.desktop.CreateDefaultStartMenuEntriesAction;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.LicenseScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;
import com.install4j.undo.UndoBinder;
import com.welneria.internal.gui.clipboard.CutAction;
import com.welneria.internal.gui.clipboard.PasteAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Moving and disabling rows of the screens and actions editor changes the screen's action list.
 */
class BeanSelectorTest {

    /**
     * The application is started once for the whole class, before any project frame is built.
     */
    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void movedAndDisabledActionsChangeTheScreensActions() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            step.expandAllRows();
            BeanSelector selector = step.getSelector();
            // selectClass returns false when no row of that class exists, so this assertion also
            // guards that the default project contains the action.
            assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
            // Moves the selected row one place up; the assertions below expect the register action
            // to end at index 1, directly before the start menu action.
            selector.doUp();

            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            ScreenConfig installation = (ScreenConfig) installer.getScreens().stream()
                    .filter(s -> s.getOrInstantiateBean() instanceof InstallationScreen).findFirst().orElseThrow();
            // The list is read after the move, and the same list is then used to see the enabled
            // flag change.
            List<BeanConfig2> actions = installation.getActionConfigs();
            assertTrue(actions.get(1).getOrInstantiateBean() instanceof RegisterAddRemoveAction, actions.toString());
            assertTrue(actions.get(2).getOrInstantiateBean() instanceof CreateDefaultStartMenuEntriesAction, actions.toString());

            // Disables the rows that are still selected after the move, that is the moved action;
            // the frame must then report itself as modified.
            selector.changeEnabled(selector.getSelectedIndices(), false);
            assertFalse(actions.get(1).isEnabled());
            assertTrue(frame.isModified());
            // Disposing the frame keeps windows from piling up across tests.
            frame.dispose();
        });
    }

    /**
     * Undo and redo of grouping and of dissolving a group move the same rows back and forth, and
     * dissolving selects the former children.
     */
    @Test
    void groupingAndDissolvingAreUndoneAndRedoneWithTheSameRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            step.expandAllRows();
            BeanSelector selector = step.getSelector();
            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            ScreenConfig installation = (ScreenConfig) installer.getScreens().stream()
                    .filter(s -> s.getOrInstantiateBean() instanceof InstallationScreen).findFirst().orElseThrow();
            // Copied so that it keeps the order from before grouping even if the returned list is
            // the live one.
            List<BeanConfig2> actions = new ArrayList<>(installation.getActionConfigs());
            assertTrue(selector.selectClass(CreateDefaultStartMenuEntriesAction.class));
            int row = selector.getSelectedIndices()[0];
            // Extends the selection to the row above, so it covers the start menu action and the
            // action before it; these are the first two actions, as subList(0, 2) below shows.
            selector.getTable().setRowSelectionInterval(row - 1, row);
            // With a null argument and two selected rows, the rows are wrapped into a new group,
            // which takes their place as the first action, as grouped.getFirst() shows.
            selector.addSelectedBean(null);
            List<BeanConfig2> grouped = new ArrayList<>(installation.getActionConfigs());
            BeanGroupConfig<?> group = (BeanGroupConfig<?>) grouped.getFirst();
            UndoBinder undo = frame.getUndoManager();
            // Undo and redo run twice, so a second round on the same edit must give exactly the
            // same lists as the first.
            for (int i = 0; i < 2; i++) {
                undo.navigateBackward();
                assertEquals(actions, installation.getActionConfigs());
                // The selection is moved to row 0 before each redo, so redo cannot rely on the
                // selection that undo left behind.
                selector.getTable().setRowSelectionInterval(0, 0);
                undo.navigateForward();
                assertEquals(grouped, installation.getActionConfigs());
                // After redo the same group instance again holds the two original actions, not
                // copies in a new group.
                assertEquals(actions.subList(0, 2), group.getBeanConfigs());
            }
            selector.ungroupSelected();
            assertEquals(actions.subList(0, 2), selector.getSelectedRows().stream().map(ConfigTableRow::getConfig).toList());
            // Undoing the dissolve restores the group in its old place with its old children.
            undo.navigateBackward();
            assertEquals(grouped, installation.getActionConfigs());
            assertEquals(actions.subList(0, 2), group.getBeanConfigs());
            selector.getTable().setRowSelectionInterval(0, 0);
            // The selection is changed again before redo, which dissolves the group once more and
            // leaves the original list.
            undo.navigateForward();
            assertEquals(actions, installation.getActionConfigs());
            frame.dispose();
        });
    }

    /**
     * A selection that starts with a group of actions is grouped into a new action group.
     */
    @Test
    void selectionStartingWithAnActionGroupIsGroupedIntoAnActionGroup() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            step.expandAllRows();
            BeanSelector selector = step.getSelector();
            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            ScreenConfig installation = (ScreenConfig) installer.getScreens().stream()
                    .filter(s -> s.getOrInstantiateBean() instanceof InstallationScreen).findFirst().orElseThrow();
            List<BeanConfig2> actions = new ArrayList<>(installation.getActionConfigs());
            assertTrue(selector.selectClass(CreateDefaultStartMenuEntriesAction.class));
            int row = selector.getSelectedIndices()[0];
            // Groups the start menu action with the action above it, as in the previous test, so
            // the first action becomes a group.
            selector.getTable().setRowSelectionInterval(row - 1, row);
            selector.addSelectedBean(null);
            BeanConfig2 group = installation.getActionConfigs().getFirst();
            // After grouping, the new group's row is selected; its index is kept so it can be
            // added back to a later selection.
            int groupRow = selector.getSelectedIndices()[0];
            // selectClass replaces the selection with the register action's row, and the group row
            // is then added to it.
            assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
            selector.getTable().addRowSelectionInterval(groupRow, groupRow);
            selector.addSelectedBean(null);
            BeanGroupConfig<?> outer = (BeanGroupConfig<?>) installation.getActionConfigs().getFirst();
            assertTrue(outer.getOrInstantiateBean() instanceof ActionGroup, outer.toString());
            // The inner group comes first in the outer group because its row lies above the
            // register action, which was at index 2 before any grouping.
            assertEquals(List.of(group, actions.get(2)), outer.getBeanConfigs());
            frame.dispose();
        });
    }

    /**
     * An empty action group, and a link to an action group, first in the selection count as
     * actions, so they are grouped into a new action group.
     */
    @Test
    void emptyGroupAndLinkToAGroupFirstInTheSelectionAreGroupedIntoActionGroups() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            step.expandAllRows();
            // The cast gives access to copyLink and pasteLink, which are used in the second half
            // of the test.
            ApplicationLinkSelector selector = (ApplicationLinkSelector) step.getSelector();
            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            ScreenConfig installation = (ScreenConfig) installer.getScreens().stream()
                    .filter(s -> s.getOrInstantiateBean() instanceof InstallationScreen).findFirst().orElseThrow();
            assertTrue(selector.selectClass(CreateDefaultStartMenuEntriesAction.class));
            // The parent of the selected action's row is the installation screen's row, which
            // receives the inserted group.
            ConfigTableRow screenRow = (ConfigTableRow) selector.getSelectedRow().getParent();
            // An action group with no children at all.
            GroupConfig empty = new GroupConfig(frame.getConfig(), new ActionGroup());
            ((BeanSelector) selector).insertElement(empty, screenRow, 0);
            int emptyRow = selector.getSelectedIndices()[0];
            // Adds whatever row lies directly below the empty group and records its config as the
            // expected second child.
            selector.getTable().addRowSelectionInterval(emptyRow + 1, emptyRow + 1);
            BeanConfig2 next = selector.getSelectedRows().get(1).getConfig();
            selector.addSelectedBean(null);
            // After grouping, the first selected row is the new group.
            BeanGroupConfig<?> group = (BeanGroupConfig<?>) selector.getSelectedRows().getFirst().getConfig();
            assertTrue(group.getOrInstantiateBean() instanceof ActionGroup, group.toString());
            assertEquals(List.of(empty, next), group.getBeanConfigs());

            // Copies a link to the selected group; pasting with the register action selected
            // inserts a LinkConfig, whose row becomes selected.
            selector.copyLink();
            assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
            selector.pasteLink();
            LinkConfig link = (LinkConfig) selector.getSelectedRows().getFirst().getConfig();
            // Grouping only the link row must give an action group holding just the link, placed
            // among the installation screen's actions.
            selector.addSelectedBean(null);
            BeanGroupConfig<?> linkGroup = (BeanGroupConfig<?>) selector.getSelectedRows().getFirst().getConfig();
            assertTrue(linkGroup.getOrInstantiateBean() instanceof ActionGroup, linkGroup.toString());
            assertEquals(List.of(link), linkGroup.getBeanConfigs());
            assertTrue(installation.getActionConfigs().contains(linkGroup), installation.getActionConfigs().toString());
            frame.dispose();
        });
    }

    /**
     * Screens cut together are pasted together, in their order, right after the selected screen.
     */
    @Test
    void cutScreensArePastedTogetherAfterTheSelectedScreen() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            step.expandAllRows();
            BeanSelector selector = step.getSelector();
            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            // The expected order is built from the current screens: Welcome and License are taken
            // out and put back, in that order, right after the program group screen.
            List<Class<?>> expected = new ArrayList<>(installer.getScreens().stream().map(s -> s.getOrInstantiateBean().getClass()).toList());
            expected.removeAll(List.of(WelcomeScreen.class, LicenseScreen.class));
            expected.addAll(expected.indexOf(StandardProgramGroupScreen.class) + 1, List.of(WelcomeScreen.class, LicenseScreen.class));
            assertTrue(selector.selectClass(WelcomeScreen.class));
            int welcome = selector.getSelectedIndices()[0];
            assertTrue(selector.selectClass(LicenseScreen.class));
            // License is selected first and Welcome is added afterwards, so the paste has to keep
            // the screens' own order rather than the order in which they were selected.
            selector.getTable().addRowSelectionInterval(welcome, welcome);
            JComponent table = selector.getDisplayComponent();
            // Cut is triggered the way a key press would trigger it: the accelerator maps through
            // the input map to an action key, and the action map gives the action, which is called
            // with a null event.
            table.getActionMap().get(table.getInputMap().get(CutAction.ACCELERATOR_KEY)).actionPerformed(null);
            assertTrue(selector.selectClass(StandardProgramGroupScreen.class));
            table.getActionMap().get(table.getInputMap().get(PasteAction.ACCELERATOR_KEY)).actionPerformed(null);
            // Compares screen classes in order, so a change in position fails just like a missing
            // screen.
            assertEquals(expected, installer.getScreens().stream().map(s -> s.getOrInstantiateBean().getClass()).toList());
            frame.dispose();
        });
    }
}
