/*
 * Drives the launcher integration wizard through a real project window and checks the code snippet
 * it writes for custom applications. Each test opens a new project frame with custom applications
 * added, selects one in the Screens & Actions step, and clicks the button that starts the wizard.
 * It then polls the open windows until the wizard shows. Swing work runs on the event thread
 * through invokeAndWait, and the frame is closed in a finally block even when a step fails. The
 * application must be started before any frame can be opened.
 */
package com.install4j.applications.ui.integration;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.build.WindowManager;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.editor.gallery.dialog.ScriptPreviewArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.find;

class IntegrationWizardTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void wizardOfACustomApplicationWritesTheSnippetThatLaunchesIt() throws Exception {
        ProjectFrame frame = openWithCustomApplications(1);
        // The id is read before the wizard starts, so the assertion after the frame is closed
        // still has a value to compare against.
        String id = customApplications(frame).getFirst().getDisplayedId();
        // The snippet is carried out of the event-thread lambda this way because locals captured
        // by a lambda must be effectively final.
        AtomicReference<String> snippet = new AtomicReference<>();
        try {
            IntegrationWizard wizard = startWizard(frame, customApplications(frame).getFirst());
            // The snippet is built on the event thread, where the wizard's components are touched.
            // Hiding the wizard afterwards keeps it out of later window scans.
            SwingUtilities.invokeAndWait(() -> {
                snippet.set(wizard.buildCodeSnippet());
                wizard.setVisible(false);
            });
        } finally {
            close(frame);
        }
        // Either launch form passes, but both must quote the application's displayed id as the
        // first argument and pass null as the second.
        assertTrue(snippet.get().contains("ApplicationLauncher.launchApplication(\"" + id + "\", null, ")
                || snippet.get().contains("ApplicationLauncher.launchApplicationInProcess(\"" + id + "\", null, "), snippet.get());
    }

    @Test
    void eachStartShowsTheCurrentApplicationFromTheFirstStep() throws Exception {
        ProjectFrame frame = openWithCustomApplications(2);
        List<ApplicationConfig> custom = customApplications(frame);
        try {
            IntegrationWizard first = startWizard(frame, custom.getFirst());
            SwingUtilities.invokeAndWait(() -> {
                // Walks the first wizard to its last step and finishes it. The second start must
                // then show that it does not resume where the earlier run stopped.
                while (first.hasNext()) {
                    first.goNext();
                }
                first.finish();
            });
            IntegrationWizard wizard = startWizard(frame, custom.getLast());
            SwingUtilities.invokeAndWait(() -> {
                // A new start has to begin at the first step key, whatever step the previous
                // wizard ended on.
                assertEquals(wizard.getStepKeys().getFirst(), wizard.getCurrentKey());
                while (wizard.hasNext()) {
                    wizard.goNext();
                }
                String snippet = find(wizard, ScriptPreviewArea.class).getText();
                wizard.finish();
                // The snippet must name the second application, which shows that the wizard's
                // content follows the current selection.
                assertTrue(snippet.contains("(\"" + custom.getLast().getDisplayedId() + "\", "), snippet);
            });
        } finally {
            close(frame);
        }
    }

    /**
     * A new project window with the given number of custom applications added behind the Screens
     * & Actions step's back; the step reads them anew.
     */
    private static ProjectFrame openWithCustomApplications(int count) throws Exception {
        AtomicReference<ProjectFrame> frame = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            Install4JApplication.getInstance().openProjectFrame(null, null);
            // Takes the newest window as the frame that was just opened.
            frame.set(WindowManager.getOpenWindows().getLast());
            for (int i = 0; i < count; i++) {
                // The applications go straight into the config, bypassing the UI. Calling reload
                // then makes the step pick them up, and activate shows it.
                frame.get().getConfig().getInstallerGui().getApplications().add(new ApplicationConfig(frame.get().getConfig(), InstallerMode.CUSTOM, null));
            }
            ScreensAndActionsStep step = frame.get().getStep(ScreensAndActionsStep.class);
            step.reload();
            step.activate();
        });
        return frame.get();
    }

    private static List<ApplicationConfig> customApplications(ProjectFrame frame) {
        return frame.getConfig().getInstallerGui().getApplications().stream()
                .filter(application -> InstallerMode.fromKey(application.getId()) == InstallerMode.CUSTOM).toList();
    }

    /**
     * Selects the application, shows its Launcher Integration tab and clicks Start Integration
     * Wizard; returns the wizard once it shows.
     */
    private static IntegrationWizard startWizard(ProjectFrame frame, ApplicationConfig application) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
            step.getSelector().selectElement(application);
            AbstractButton button = find(step, LauncherIntegrationPanel.SHOW_WIZARD_BUTTON);
            assertNotNull(button);
            Component tab = button;
            // Climbs from the button to the ancestor whose parent is the tabbed pane, which is the
            // tab page that holds it. Selecting that page makes the button showing.
            while (!(tab.getParent() instanceof JTabbedPane)) {
                tab = tab.getParent();
            }
            ((JTabbedPane) tab.getParent()).setSelectedComponent(tab);
            assertTrue(button.isShowing());
            // The click is queued with invokeLater, so this invokeAndWait returns before the
            // wizard opens. The loop below waits for it.
            SwingUtilities.invokeLater(button::doClick);
        });
        AtomicReference<IntegrationWizard> shown = new AtomicReference<>();
        // Polls up to 100 times, 100 ms apart, for roughly ten seconds. The window list is read on
        // the event thread.
        for (int i = 0; i < 100 && shown.get() == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof IntegrationWizard wizard && wizard.isShowing()) {
                        shown.set(wizard);
                    }
                }
            });
        }
        assertNotNull(shown.get(), "the wizard was not shown");
        return shown.get();
    }

    private static void close(ProjectFrame frame) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The project is marked unmodified before disposal, so closing the frame does not meet
            // unsaved changes.
            frame.setModified(false);
            frame.dispose();
        });
    }
}
