package com.install4j.runtime.beans.customizers.programgroup;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.runtime.beans.actions.desktop.CreateDefaultStartMenuEntriesAction;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProgramGroupEntriesCustomizerTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void theActionSheetShowsTheCustomizerTabWhoseEditsLandInTheAction() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            step.expandAllRows();
            assertTrue(step.getSelector().selectClass(CreateDefaultStartMenuEntriesAction.class));
            CreateDefaultStartMenuEntriesAction action = (CreateDefaultStartMenuEntriesAction) step.getActionComponent().getBean().getOrInstantiateBean();
            boolean before = action.isAddDefaultLauncherLinks();
            JCheckBox links = find(step.getActionComponent(), "Show default launcher links");
            assertNotNull(links);
            links.doClick();
            assertEquals(!before, action.isAddDefaultLauncherLinks());
            frame.dispose();
        });
    }

    static JCheckBox find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JCheckBox box && text.equals(box.getText())) {
                return box;
            }
            if (child instanceof Container container) {
                JCheckBox box = find(container, text);
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
