package com.install4j.samples;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SampleProjectsTest {

    /**
     * J34: the Hello World link of the sample projects dialog opens the sample from the user's
     * samples directory in the project window (the test installation's bundled samples directory
     * is that same directory, so nothing is copied).
     */
    @Test
    @Timeout(60)
    void theHelloWorldLinkOpensTheSample() throws Exception {
        TestInstallation.startApplication();
        Install4JApplication application = Install4JApplication.getInstance();
        File bundled = SampleProject.HELLO_WORLD.resolve(application.getDistDir());
        bundled.getParentFile().mkdirs();
        ((Install4JConfig) application.createConfig(null)).saveFile(bundled);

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
        ProjectFrame[] frame = new ProjectFrame[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame[0] = new ProjectFrame(null, null, false);
                SampleProjectsDialog.show(frame[0]);
            });
            File copy = SampleProject.HELLO_WORLD.resolve(SampleProjects.getSampleDirectory()).getCanonicalFile();
            for (int i = 0; i < 100 && !copy.equals(frame[0].getConfig().getFile()); i++) {
                Thread.sleep(100);
            }
            assertEquals(copy, frame[0].getConfig().getFile());
        } finally {
            user.stop();
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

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
