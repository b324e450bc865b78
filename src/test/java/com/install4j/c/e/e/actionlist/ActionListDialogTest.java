package com.install4j.c.e.e.actionlist;

import com.install4j.TestInstallation;
import com.install4j.api.beans.ActionList;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.bean.property.editor.ListValueEditor;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanType;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.actions.files.ModifyZipFileAction;
import com.install4j.build.ProjectFrame;
import com.install4j.build.gui.dialogs.actions.ActionEntry;
import com.install4j.config.application.ActionBean;
import com.install4j.runtime.beans.actions.control.SleepAction;
import com.welneria.internal.DialogCloser;
import com.welneria.internal.TestHooks;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ActionListDialogTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
        TestHooks.install();
    }

    @Test
    void actionsEnteredInTheDialogAreRegisteredAsAnActionList() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<ModifyZipFileAction> action = new AtomicReference<>();
        AtomicReference<InputModePropertyTable> table = new AtomicReference<>();
        try (DialogCloser closer = new DialogCloser()) {
            SwingUtilities.invokeAndWait(() -> {
                frame.set(new ProjectFrame(null, null, false));
                ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
                step.activate();
                step.expandAllRows();
                // The user adds an action with an action list property; its properties are shown.
                BeanSelector selector = step.getSelector();
                assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
                ConfigTableRow row = selector.addBean(ModifyZipFileAction.class, selector.getRootRow2(BeanType.ACTION), false);
                action.set((ModifyZipFileAction) row.getConfig().getOrInstantiateBean());
                table.set(step.getBeanHolder().getPropertyTable());
                int propertyRow = table.get().getPropertyModel().getRowIndex(step.getBeanHolder().findProperty("actionList"));
                // The property table opens the action list editor for the value; actions are handed to its dialog.
                assertTrue(table.get().editCellAt(propertyRow, 1));
                ListValueEditor editor = assertInstanceOf(ListValueEditor.class, table.get().getCellEditor());
                Timer user = new Timer(100, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof ActionListDialog dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            dialog.getRootPane().getDefaultButton().doClick();
                        }
                    }
                });
                user.start();
                editor.setPendingValues(List.of(new ActionEntry(SleepAction.class)));
            });
            // The dialog opens after the current event; once confirmed, the editor stores the list in the property.
            for (int i = 0; i < 200 && action.get().getActionList() == null; i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(), closer.getMessages());
        }
        ActionList actionList = action.get().getActionList();
        com.install4j.config.actions.ActionList registered = frame.get().getConfig().getActionListRegistry().find(actionList.getId());
        List<ActionBean> actions = registered.getActions();
        assertEquals(1, actions.size());
        assertInstanceOf(SleepAction.class, actions.getFirst().getOrInstantiateBean());
        // the property's cell counts the actions of the list
        SwingUtilities.invokeAndWait(() -> {
            int row = table.get().getPropertyModel().getRowIndex(table.get().getProject().findProperty("actionList"));
            assertEquals("1 action configured", ((JLabel) table.get().prepareRenderer(table.get().getCellRenderer(row, 1), row, 1)).getText());
        });
        SwingUtilities.invokeAndWait(frame.get()::dispose);
    }
}
