package com.install4j.bean.property.editor;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.jidesoft.grid.Property;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InputModePropertyTableTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void aValueSetInTheTableLandsInTheBeanAndIsUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            step.expandAllRows();
            assertTrue(step.getSelector().selectClass(RequestPrivilegesAction.class));
            RequestPrivilegesAction action = (RequestPrivilegesAction) step.getActionComponent().getBean().getOrInstantiateBean();
            boolean before = action.isObtainIfNormalWin();

            InputModePropertyTable table = step.getActionComponent().getPropertyTable();
            int row = -1;
            for (int i = 0; i < table.getRowCount(); i++) {
                Property property = table.getPropertyModel().getPropertyAt(i);
                if ("obtainIfNormalWin".equals(property.getName())) {
                    row = i;
                }
            }
            assertTrue(row >= 0);
            table.setValueAt(!before, row, 1);
            assertEquals(!before, action.isObtainIfNormalWin());

            step.getChangeTarget().getUndoManager().navigateBackward();
            assertEquals(before, action.isObtainIfNormalWin());
            frame.dispose();
        });
    }
}
