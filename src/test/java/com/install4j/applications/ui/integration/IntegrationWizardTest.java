package com.install4j.applications.ui.integration;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.build.WindowManager;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.runtime.beans.applications.CustomApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static com.install4j.build.DialogAnswers.find;

class IntegrationWizardTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void wizardOfACustomApplicationWritesTheSnippetThatLaunchesIt() throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        AtomicReference<String> id = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            Install4JApplication.getInstance().openProjectFrame(null, null);
            frame.set(WindowManager.getOpenWindows().getLast());
            ApplicationConfig custom = new ApplicationConfig(frame.get().getConfig(), InstallerMode.CUSTOM, null);
            frame.get().getConfig().getInstallerGui().getApplications().add(custom);
            id.set(custom.getDisplayedId());
            ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
            // the step is built with the window; it reads the application added behind its back anew
            step.reload();
            step.activate();
            assertTrue(step.getSelector().selectClass(CustomApplication.class));
            AbstractButton button = find(step, LauncherIntegrationPanel.SHOW_WIZARD_BUTTON);
            assertNotNull(button);
            Component tab = button;
            while (!(tab.getParent() instanceof JTabbedPane)) {
                tab = tab.getParent();
            }
            ((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
            assertTrue(button.isShowing());
            SwingUtilities.invokeLater(button::doClick);
        });
        AtomicReference<String> snippet = new AtomicReference<>();
        try {
            for (int i = 0; i < 100 && snippet.get() == null; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof IntegrationWizard wizard && wizard.isShowing()) {
                            snippet.set(wizard.buildCodeSnippet());
                            wizard.setVisible(false);
                        }
                    }
                });
            }
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                frame.get().setModified(false);
                frame.get().dispose();
            });
        }
        if (snippet.get() == null) {
            fail("the wizard was not shown");
        }
        assertTrue(snippet.get().contains("ApplicationLauncher.launchApplication(\"" + id.get() + "\", null, ")
                || snippet.get().contains("ApplicationLauncher.launchApplicationInProcess(\"" + id.get() + "\", null, "), snippet.get());
    }
}
