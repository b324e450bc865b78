/*
 * Checks drag-and-drop copying in the launcher list model of a project frame: a copy dropped
 * before the first launcher is inserted there and becomes the list's selection. All work runs
 * inside one invokeAndWait, so a failed assertion ends the test with the error wrapped in an
 * InvocationTargetException.
 */
package com.install4j.launcher4;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.ui.sections.LauncherSection;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LauncherListModelTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void aLauncherCopiedByDragAndDropIsInsertedAndSelected() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            Install4JConfig config = frame.getConfig();
            for (String name : List.of("first", "second")) {
                Launcher launcher = new Launcher(config);
                launcher.setName(name);
                config.getLaunchers().getItems().add(launcher);
            }
            LauncherSection section = frame.getContentView().getDelegate(LauncherSection.class);
            // The launchers were added straight to the config, so the model is refreshed to show
            // them.
            section.getModel().refresh();

            // a copy of "second" dropped into the gap before "first"
            assertTrue(section.getModel().moveItem(1, 0, true));
            List<Launcher> launchers = config.getLaunchers().getItems();
            // Now three items: the copy at index 0, which is also the selected value, and the
            // originals shifted to indexes 1 and 2 in their old order.
            assertEquals(3, launchers.size());
            assertSame(launchers.get(0), section.getList().getSelectedValue());
            assertEquals(List.of("first", "second"), List.of(launchers.get(1).getName(false), launchers.get(2).getName(false)));
            frame.dispose();
        });
    }
}
