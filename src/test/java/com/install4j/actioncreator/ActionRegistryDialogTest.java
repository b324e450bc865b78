/*
 * Both tests build a project frame and its screens and actions step on the Swing event thread,
 * query or edit them, and dispose the frame at the end; the shared application is started once
 * before them.
 */
package com.install4j.actioncreator;

import com.install4j.TestInstallation;
import com.install4j.api.beans.ExternalFile;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.InstallerMode;
import com.install4j.extensions.json.ReadJsonPathAction;
import com.install4j.extensions.pdf.PdfScreen;
import com.install4j.extensions.pdf.ShowPdfAction;
import com.install4j.extensions.yaml.WriteYamlFileAction;
import com.install4j.gui.screen.ScreenRegistryPanel;
import com.install4j.runtime.beans.screens.InstallationScreen;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The JSON, YAML and PDF extension beans are offered in the add dialogs of the screens and
 * actions editor, next to the built-in beans.
 */
class ActionRegistryDialogTest {

    @BeforeAll
    static void startApplication() throws Exception {
        // Creates the application only if none exists yet, so this class shares it with other test
        // classes in the same JVM.
        TestInstallation.startApplication();
    }

    @Test
    void extensionBeansAreOfferedWithTheBuiltInOnes() throws Exception {
        // Swing components are built and used on the event dispatch thread; invokeAndWait rethrows
        // a failed assertion wrapped in an InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            var actions = new ActionRegistryDialog(step, InstallerMode.INSTALL, null).getBeanClasses();
            assertTrue(actions.contains(ReadJsonPathAction.class), actions.toString());
            assertTrue(actions.contains(WriteYamlFileAction.class), actions.toString());
            assertTrue(actions.contains(ShowPdfAction.class), actions.toString());
            // SleepAction is a built-in bean, checked to show the extension beans are offered next
            // to the usual list, not instead of it.
            assertTrue(actions.contains(com.install4j.runtime.beans.actions.control.SleepAction.class), actions.toString());
            var screens = new ScreenRegistryPanel(step, InstallerMode.INSTALL).getBeanClasses();
            assertTrue(screens.contains(PdfScreen.class), screens.toString());
            frame.dispose();
        });
    }

    /**
     * The PDF file of an added "Display PDF file" action is set by typing its path in the table.
     */
    @Test
    void thePdfFileOfTheAddedActionIsSetInTheTable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            assertTrue(step.getSelector().selectClass(InstallationScreen.class));
            // The PDF action is added under the row of the installation screen; the property table
            // read next is the one of the action component showing it.
            step.getSelector().addBean(ShowPdfAction.class, step.getSelector().findRowOfClass(InstallationScreen.class), false);
            InputModePropertyTable table = step.getActionComponent().getPropertyTable();
            // Starts editing the value column (1) of the pdfFile row, so getEditorComponent
            // returns the text field that is typed into.
            table.editCellAt(table.getRowForProperty("pdfFile"), 1);
            ((JTextField) table.getEditorComponent()).setText("docs/manual.pdf");
            // stopCellEditing returns false if the editor refuses the value; true means the typed
            // text was committed to the bean.
            assertTrue(table.getCellEditor().stopCellEditing());
            ShowPdfAction action = (ShowPdfAction) step.getActionComponent().getBean().getOrInstantiateBean();
            // The typed path becomes an ExternalFile equal to one built from the same string.
            assertEquals(new ExternalFile("docs/manual.pdf"), action.getPdfFile());
            frame.dispose();
        });
    }
}
