/*
 * Exercises the program group customizer and a map customizer through the screens and actions step
 * of a project window. The first test clicks a customizer checkbox on the start menu action's
 * sheet and reads the change back from the bean. The second adds an HTTP request action, opens the
 * header customizer from the property table on the event thread, waits for its dialog on the test
 * thread and fills in one row. The third renames a launcher node directly, without any window.
 */
package com.install4j.runtime.beans.customizers.programgroup;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.bean.property.editor.PropertyCustomizerCellEditor;
import com.install4j.bean.property.editor.PropertyCustomizerDialog;
import com.install4j.runtime.beans.actions.desktop.CreateDefaultStartMenuEntriesAction;
import com.install4j.runtime.beans.actions.net.HttpRequestAction;
import com.install4j.runtime.beans.propertycustomizers.map.MapSelector;
import com.install4j.runtime.beans.screens.InstallationScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
            // Rows are expanded before the selector searches for the action class.
            step.expandAllRows();
            assertTrue(step.getSelector().selectClass(CreateDefaultStartMenuEntriesAction.class));
            CreateDefaultStartMenuEntriesAction action = (CreateDefaultStartMenuEntriesAction) step.getActionComponent().getBean().getOrInstantiateBean();
            boolean before = action.isAddDefaultLauncherLinks();
            JCheckBox links = find(step.getActionComponent(), "Show default launcher links");
            assertNotNull(links);
            // Toggled rather than set, so the check holds whatever the initial value was.
            links.doClick();
            assertEquals(!before, action.isAddDefaultLauncherLinks());
            // the customizer's properties have no row of their own
            assertEquals(-1, step.getActionComponent().getPropertyTable().getRowForProperty("programGroupEntryConfigs"));
            frame.dispose();
        });
    }

    /**
     * The request headers of an HTTP request action are edited in the key/value customizer that
     * its bean info's property converter names.
     */
    @Test
    void theRequestHeadersCustomizerStoresItsRows() throws Exception {
        // A one-element array lets the event-thread lambdas create the step and reuse it in later
        // tasks.
        ScreensAndActionsStep[] step = new ScreensAndActionsStep[1];
        SwingUtilities.invokeAndWait(() -> {
            step[0] = new ScreensAndActionsStep(new ProjectFrame(null, null, false), false);
            step[0].lateInit();
            assertTrue(step[0].getSelector().selectClass(InstallationScreen.class));
            // The new action goes under the installation screen's row.
            step[0].getSelector().addBean(HttpRequestAction.class, step[0].getSelector().findRowOfClass(InstallationScreen.class), false);
            InputModePropertyTable table = step[0].getActionComponent().getPropertyTable();
            // Editing column 1 of the requestHeaders row yields a customizer cell editor, whose
            // showDialog opens the dialog.
            table.editCellAt(table.getRowForProperty("requestHeaders"), 1);
            ((PropertyCustomizerCellEditor) table.getCellEditor()).showDialog();
        });
        PropertyCustomizerDialog dialog = null;
        // Polls from the test thread up to 100 times at 100 ms, about ten seconds in all. If no
        // dialog shows, dialog stays null and the lookups that follow fail.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof PropertyCustomizerDialog customizerDialog && window.isShowing()) {
                    dialog = customizerDialog;
                }
            }
        }
        // An effectively final copy is needed for use inside the lambda.
        PropertyCustomizerDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            // After the row is added, the key is typed into the current cell editor, and stopping
            // the edit commits it before the value cell is edited.
            DialogAnswers.find(shown, MapSelector.class).doAdd();
            JTable rows = DialogAnswers.find(shown, JTable.class);
            DialogAnswers.find(rows.getEditorComponent(), JTextField.class).setText("X-Token");
            rows.getCellEditor().stopCellEditing();
            rows.editCellAt(0, 1);
            DialogAnswers.find(rows.getEditorComponent(), JTextField.class).setText("abc");
            rows.getCellEditor().stopCellEditing();
            // The default button confirms the dialog.
            shown.getRootPane().getDefaultButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            // Read back in a separate event-thread task after the confirm. The headers print as a
            // single key=value pair.
            HttpRequestAction action = (HttpRequestAction) step[0].getActionComponent().getBean().getOrInstantiateBean();
            assertEquals("[X-Token=abc]", action.getRequestHeaders().toString());
            step[0].getFrame().dispose();
        });
    }

    /**
     * Renaming a launcher node in the start menu tree renames the launcher's menu entry in its
     * folder, not the launcher itself.
     */
    @Test
    void renamingALauncherNodeRenamesOnlyItsMenuEntry(@TempDir Path dir) throws Exception {
        // A minimal project with only an application element is enough to construct a launcher.
        Path file = Files.writeString(dir.resolve("p.install4j"), """
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="2.0" />
                </install4j>
                """);
        // The launcher is bound to the loaded project's config.
        Launcher launcher = new Launcher(Install4JConfig.loadProject(file.toString()));
        launcher.setName("MyApp");
        launcher.setMenuName("Tools/MyApp");
        ProgramGroupLauncherNode node = new ProgramGroupLauncherNode(launcher);

        node.setName("Renamed");

        assertEquals("MyApp", launcher.getName(false));
        // Only the last path segment of the menu name changes, and the folder part stays.
        assertEquals("Tools/Renamed", launcher.getMenuName(false));
        assertEquals("Renamed", node.getName());
    }

    /**
     * Searches depth first and returns the first checkbox with exactly this text, or null.
     */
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
