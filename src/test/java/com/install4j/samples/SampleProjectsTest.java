/*
 * Drives the sample projects dialog as a user would and checks the result of its Hello World link.
 * A Swing timer stands in for the user and clicks buttons in whatever windows show, while the test
 * thread opens the dialog and waits for the copied sample to load. It then opens each listed
 * sample in its own project window, checks its default styles and runs a dry-run build, whose end
 * it detects by polling the frame's build runner. The finally block closes and disposes the open
 * windows whether the test passes or fails.
 */
package com.install4j.samples;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.build.WindowManager;
import com.install4j.compiler.BuildMode;
import com.install4j.config.InstallerGui;
import com.welneria.internal.gui.StatusBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class SampleProjectsTest {

    /**
     * The Hello World link of the sample projects dialog copies the bundled samples of the
     * installation layout into the user's samples directory and opens the sample from there in the
     * project window; every listed sample is there, loads with the default screen and widget styles
     * of a new project and passes the checks of a dry run.
     */
    @Test
    @Timeout(120)
    void theHelloWorldLinkOpensTheSample() throws Exception {
        TestInstallation.startApplication();

        // Every 100 ms, on the event thread, the timer scans the showing windows: in the sample
        // dialog it clicks the Hello World button by name, and in any other window it clicks This
        // Window or, failing that, Discard by text.
        Timer user = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    if (window instanceof SampleProjectsDialog dialog) {
                        click(dialog, SampleProject.HELLO_WORLD.name(), null);
                    } else if (!click(window, null, "This Window")) {
                        click(window, null, "Discard");
                    }
                }
            }
        });
        user.start();
        // A one-element array lets the lambda below set the frame, because a lambda can only
        // capture effectively final locals.
        ProjectFrame[] frame = new ProjectFrame[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame[0] = new ProjectFrame(null, null, false);
                SampleProjectsDialog.show(frame[0]);
            });
            File copy = SampleProject.HELLO_WORLD.resolve(SampleProjects.getSampleDirectory()).getCanonicalFile();
            // Loading ends some time after the dialog's click, so the test polls up to 100 times
            // at 100 ms, about ten seconds, until the project file is the canonical copy path; if
            // it never gets there, the assertion below fails and shows both paths.
            for (int i = 0; i < 100 && !copy.equals(frame[0].getConfig().getFile()); i++) {
                Thread.sleep(100);
            }
            assertEquals(copy, frame[0].getConfig().getFile());
            // every sample of the dialog was copied, loads and passes the checks of a dry run in the project window
            for (SampleProject sample : SampleProject.values()) {
                File file = sample.resolve(SampleProjects.getSampleDirectory()).getCanonicalFile();
                SwingUtilities.invokeAndWait(() -> Install4JApplication.getInstance().openProjectFrame(file.getPath(), null));
                // The newest open project window is taken as the one just opened, and it is read
                // again on each poll until its file matches.
                ProjectFrame window = WindowManager.getOpenWindows().getLast();
                for (int i = 0; i < 100 && !file.equals(window.getConfig().getFile()); i++) {
                    Thread.sleep(100);
                    window = WindowManager.getOpenWindows().getLast();
                }
                ProjectFrame project = window;
                InstallerGui gui = project.getConfig().getInstallerGui();
                assertNotNull(gui.findStyleById(gui.getDefaultStyleId()), file.getName());
                assertNotNull(gui.findWidgetStyleById(gui.getDefaultWidgetStyleId()), file.getName());
                // Null until the start lambda has run on the event thread, then whether a build
                // runner existed right after the start.
                AtomicReference<Boolean> started = new AtomicReference<>();
                try (DialogAnswers answers = new DialogAnswers()) {
                    SwingUtilities.invokeLater(() -> {
                        project.startBuild(BuildMode.DRY_RUN);
                        started.set(project.getBuildRunner() != null);
                    });
                    AtomicBoolean finished = new AtomicBoolean();
                    // Up to 300 polls at 200 ms, a minute in all; the build counts as finished
                    // once the start has run and the runner is gone again, with that state read on
                    // the event thread.
                    for (int i = 0; i < 300 && !finished.get(); i++) {
                        Thread.sleep(200);
                        SwingUtilities.invokeAndWait(() -> finished.set(started.get() != null && project.getBuildRunner() == null));
                    }
                    assertEquals(List.of(), answers.getUnexpected(), file.getName());
                    SwingUtilities.invokeAndWait(() -> assertEquals("Build completed.",
                            DialogAnswers.find(project.getStatusBar(), StatusBar.MessageLabel.class).getText(), file.getName()));
                }
            }
        } finally {
            // The timer is stopped first so that it makes no more clicks while the windows close.
            user.stop();
            SwingUtilities.invokeAndWait(() -> {
                for (ProjectFrame open : List.copyOf(WindowManager.getOpenWindows())) {
                    Install4JApplication.getInstance().closeFrame(open);
                    open.dispose();
                }
                frame[0].dispose();
            });
        }
    }

    /**
     * Searches the component tree depth first and clicks the first showing button whose name
     * equals name or whose text equals text; a null argument turns that match off, so click(w,
     * null, "Discard") matches by text only. Returns whether a button was clicked.
     */
    private static boolean click(Container container, String name, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton button && child.isShowing()
                    && (name != null && name.equals(button.getName()) || text != null && text.equals(button.getText()))) {
                button.doClick();
                return true;
            }
            if (child instanceof Container c && click(c, name, text)) {
                return true;
            }
        }
        return false;
    }
}
