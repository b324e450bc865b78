/*
 * Exercises the property table of the Screens & Actions step's bean editor through real project
 * frames on the Swing event thread. Each test adds or selects an action, finds rows by property
 * name and sets values in column 1. It then checks the rendered labels, which rows are shown, the
 * placement of child rows, the values stored in the bean, the owner of dialogs and undo. Dialogs
 * opened by cell editors are found by polling Window.getWindows from the test thread. Each test
 * disposes the frames it made.
 */
package com.install4j.bean.property.editor;

import com.install4j.TestInstallation;
import com.install4j.actioncreator.FailureStrategyProperties;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.extensions.json.JsonModificationType;
import com.install4j.extensions.json.ModifyJsonPathAction;
import com.install4j.runtime.beans.actions.FailureStrategy;
import com.install4j.runtime.beans.actions.misc.AddVmOptionsAction;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.actions.misc.RunExecutableAction;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.installer.helper.launching.InputRedirectionMode;
import com.install4j.runtime.installer.helper.launching.OutputRedirectionMode;
import com.jidesoft.grid.Property;
import com.welneria.codeeditor.keymap.KeymapSelectionDialog;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InputModePropertyTableTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    /**
     * Enumerations show the bean info's labels, a script opens the code editor whose text lands in
     * the bean.
     */
    @Test
    void enumLabelsAndTheScriptEditor() throws Exception {
        // A one-element array lets the first event-thread block store the step and the later
        // blocks read it.
        ScreensAndActionsStep[] step = new ScreensAndActionsStep[1];
        SwingUtilities.invokeAndWait(() -> {
            step[0] = new ScreensAndActionsStep(new ProjectFrame(null, null, false), false);
            // A step built directly, rather than through ProjectFrame.getStep, is given lateInit
            // before its selector is used.
            step[0].lateInit();
            assertTrue(step[0].getSelector().selectClass(InstallationScreen.class));
            // Adds the action under the installation screen's row, so the action component's
            // property table describes it.
            step[0].getSelector().addBean(ModifyJsonPathAction.class, step[0].getSelector().findRowOfClass(InstallationScreen.class), false);
            InputModePropertyTable table = step[0].getActionComponent().getPropertyTable();
            int row = table.getRowForProperty("modificationType");
            // Column 1 is the value column. The rendered cell shows the bean info's label, so "Set
            // values" is expected rather than the enum constant's name.
            Component cell = table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
            assertEquals("Set values", ((JLabel) cell).getText());

            // The replace script row exists only while the type is REPLACE_VALUES, as the
            // dependent-property test shows. The type is therefore set before that cell is edited.
            table.setValueAt(JsonModificationType.REPLACE_VALUES, row, 1);
            table.editCellAt(table.getRowForProperty("replaceScript"), 1);
            ((ScriptPropertyCellEditor) table.getCellEditor()).showDialog();
        });
        ScriptPropertyDialog dialog = null;
        // Polls up to 100 times, 100 ms apart. A keymap prompt that shows first is accepted
        // through its default button, queued on the event thread.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof ScriptPropertyDialog scriptDialog && window.isShowing()) {
                    dialog = scriptDialog;
                }
                // the first code editor asks for a keymap; the user accepts the proposed one
                if (window instanceof KeymapSelectionDialog keymapDialog && window.isShowing()) {
                    SwingUtilities.invokeLater(() -> keymapDialog.getRootPane().getDefaultButton().doClick());
                }
            }
        }
        // Copied into an effectively final local so the lambda below can use it.
        ScriptPropertyDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            shown.setText("return value;");
            // The default button commits the dialog's text into the property.
            shown.getRootPane().getDefaultButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            // The bean is read back to show that the edited text reached the action itself and not
            // only the table.
            ModifyJsonPathAction action = (ModifyJsonPathAction) step[0].getActionComponent().getBean().getOrInstantiateBean();
            assertEquals("return value;", action.getReplaceScript().getValue());
            step[0].getFrame().dispose();
        });
    }

    /**
     * A list property opens its dialog over the frame of its own sheet, also after a sheet of
     * another project frame was made.
     */
    @Test
    void aListDialogOpensOverTheFrameOfItsSheet() throws Exception {
        // Two frames are made. The second gets its own action component after the first frame's
        // sheet is prepared, and the list dialog must still open over the first frame.
        ProjectFrame[] frames = new ProjectFrame[2];
        SwingUtilities.invokeAndWait(() -> {
            frames[0] = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = frames[0].getStep(ScreensAndActionsStep.class);
            step.activate();
            assertTrue(step.getSelector().selectClass(InstallationScreen.class));
            step.getSelector().addBean(AddVmOptionsAction.class, step.getSelector().findRowOfClass(InstallationScreen.class), false);
            frames[1] = new ProjectFrame(null, null, false);
            // Building the second frame's action component is the situation under test.
            frames[1].getStep(ScreensAndActionsStep.class).getActionComponent();
            InputModePropertyTable table = step.getActionComponent().getPropertyTable();
            table.editCellAt(table.getRowForProperty("vmOptions"), 1);
            ((ListDialogCellEditor) table.getCellEditor()).showDialog();
        });
        TextListDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof TextListDialog listDialog && window.isShowing()) {
                    dialog = listDialog;
                }
            }
        }
        TextListDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is hidden first, and only then is its owner compared with the first
            // frame.
            shown.setVisible(false);
            assertSame(frames[0], shown.getOwner());
            frames[0].dispose();
            frames[1].dispose();
        });
    }

    /**
     * A property that depends on another one shows only while the other's value lets it: the ask
     * properties of the failure strategy, the replace script of the modification type.
     */
    @Test
    void dependentPropertiesFollowTheValueOfTheirParent() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ScreensAndActionsStep step = new ScreensAndActionsStep(new ProjectFrame(null, null, false), false);
            step.lateInit();
            assertTrue(step.getSelector().selectClass(InstallationScreen.class));
            step.getSelector().addBean(ModifyJsonPathAction.class, step.getSelector().findRowOfClass(InstallationScreen.class), false);
            InputModePropertyTable table = step.getActionComponent().getPropertyTable();
            // A row of -1 means the property is not shown. With the new action's defaults, neither
            // the ask-retry row nor the replace script row appears.
            assertEquals(List.of(-1, -1), List.of(table.getRowForProperty(FailureStrategyProperties.FAILURE_ASK_RETRY_KEY), table.getRowForProperty("replaceScript")));

            // Setting ASK_USER reveals the ask properties, and setting REPLACE_VALUES reveals the
            // replace script. Both rows then have an index of 0 or more.
            table.setValueAt(FailureStrategy.ASK_USER, table.getRowForProperty(FailureStrategyProperties.FAILURE_STRATEGY_KEY), 1);
            table.setValueAt(JsonModificationType.REPLACE_VALUES, table.getRowForProperty("modificationType"), 1);
            assertTrue(table.getRowForProperty(FailureStrategyProperties.FAILURE_ASK_RETRY_KEY) >= 0);
            assertTrue(table.getRowForProperty("replaceScript") >= 0);

            // Switching back to QUIT must remove the ask rows again, so visibility follows every
            // change of the parent's value.
            table.setValueAt(FailureStrategy.QUIT, table.getRowForProperty(FailureStrategyProperties.FAILURE_STRATEGY_KEY), 1);
            assertEquals(-1, table.getRowForProperty(FailureStrategyProperties.FAILURE_ASK_RETRY_KEY));
            step.getFrame().dispose();
        });
    }

    /**
     * A property whose descriptor names a parent property is a child row right under its parent,
     * and a value set in it lands in the bean: each redirection file under its redirection mode.
     */
    @Test
    void dependentPropertiesAreChildRowsOfTheirParent() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ScreensAndActionsStep step = new ScreensAndActionsStep(new ProjectFrame(null, null, false), false);
            step.lateInit();
            assertTrue(step.getSelector().selectClass(InstallationScreen.class));
            step.getSelector().addBean(RunExecutableAction.class, step.getSelector().findRowOfClass(InstallationScreen.class), false);
            InputModePropertyTable table = step.getActionComponent().getPropertyTable();
            table.setValueAt(OutputRedirectionMode.FILE, table.getRowForProperty("stdoutRedirectionMode"), 1);
            table.setValueAt(InputRedirectionMode.FILE, table.getRowForProperty("stdinRedirectionMode"), 1);
            // A child row's key is the parent's name and the child's name joined by a dot. It sits
            // at the parent's row plus one.
            assertEquals(table.getRowForProperty("stdoutRedirectionMode") + 1, table.getRowForProperty("stdoutRedirectionMode.stdoutFile"));
            int row = table.getRowForProperty("stdinRedirectionMode.stdinFile");
            assertEquals(table.getRowForProperty("stdinRedirectionMode") + 1, row);

            // A value set in the child row is stored in the bean's stdinFile.
            table.setValueAt(new File("in.txt"), row, 1);
            assertEquals(new File("in.txt"), ((RunExecutableAction) step.getActionComponent().getBean().getOrInstantiateBean()).getStdinFile());
            step.getFrame().dispose();
        });
    }

    @Test
    void aValueSetInTheTableLandsInTheBeanAndIsUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            // Rows are expanded so selectClass can reach the RequestPrivilegesAction, which is
            // nested in the tree of a new project.
            step.expandAllRows();
            assertTrue(step.getSelector().selectClass(RequestPrivilegesAction.class));
            RequestPrivilegesAction action = (RequestPrivilegesAction) step.getActionComponent().getBean().getOrInstantiateBean();
            boolean before = action.isObtainIfNormalWin();

            InputModePropertyTable table = step.getActionComponent().getPropertyTable();
            int row = -1;
            // Scans the property model by name instead of using getRowForProperty. If several rows
            // matched, the last one would win.
            for (int i = 0; i < table.getRowCount(); i++) {
                Property property = table.getPropertyModel().getPropertyAt(i);
                if ("obtainIfNormalWin".equals(property.getName())) {
                    row = i;
                }
            }
            assertTrue(row >= 0);
            // The value is toggled, so the check works whatever the default is.
            table.setValueAt(!before, row, 1);
            assertEquals(!before, action.isObtainIfNormalWin());

            // A single backward step of the undo manager must restore the old value, so the
            // table's edit is recorded as one undoable change.
            step.getChangeTarget().getUndoManager().navigateBackward();
            assertEquals(before, action.isObtainIfNormalWin());
            frame.dispose();
        });
    }
}
