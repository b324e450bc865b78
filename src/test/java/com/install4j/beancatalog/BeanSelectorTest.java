package com.install4j.beancatalog;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.ScreenConfig;
import com.install4j.runtime.beans.actions.desktop.CreateDefaultStartMenuEntriesAction;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.util.List;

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
            assertTrue(selector.selectClass(RegisterAddRemoveAction.class));
            selector.doUp();

            ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
            ScreenConfig installation = (ScreenConfig) installer.getScreens().stream()
                    .filter(s -> s.getOrInstantiateBean() instanceof InstallationScreen).findFirst().orElseThrow();
            List<BeanConfig2> actions = installation.getActionConfigs();
            assertTrue(actions.get(1).getOrInstantiateBean() instanceof RegisterAddRemoveAction, actions.toString());
            assertTrue(actions.get(2).getOrInstantiateBean() instanceof CreateDefaultStartMenuEntriesAction, actions.toString());

            selector.changeEnabled(selector.getSelectedIndices(), false);
            assertFalse(actions.get(1).isEnabled());
            assertTrue(frame.isModified());
            frame.dispose();
        });
    }
}
