package com.install4j.samples;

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
     * J34: the Hello World link of the sample projects dialog copies the bundled samples of the
     * installation layout into the user's samples directory and opens the sample from there in the
     * project window; every listed sample is there and loads.
     */
    @Test
    @Timeout(60)
    void theHelloWorldLinkOpensTheSample() throws Exception {
        TestInstallation.startApplication();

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
            // every sample of the dialog was copied and loads
            for (SampleProject sample : SampleProject.values()) {
                Install4JConfig.loadProject(sample.resolve(SampleProjects.getSampleDirectory()).getPath());
            }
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
