/*
 * Checks that analysing an installer's configuration finds the variables that form components
 * bind. It also checks that the project frame's predefined-variables dialog adds a variable but
 * refuses a system variable's name. The first test builds a default project and writes one
 * variable name into every "variableName" property that the bean traversal reaches. It then runs
 * VariableBindings and checks the reported name and bean path. The second test drives the dialog
 * through a DialogAnswers callback that edits the definition tree on the event thread and then
 * presses the default button. It checks the saved variable list and the order of the recorded
 * events.
 */
package com.install4j.variables.bindings;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.applications.linking.ApplicationLinkSelector;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.applications.linking.VariablesPanel;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.i.VariableItem;
import com.install4j.definition.tree.DefinitionTreeEditor;
import com.install4j.definition.tree.DefinitionTreePanel;
import com.install4j.ide.views.beans.traversal.BeanTraversal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VariableBindingsTest {

    /**
     * A form component of the new project's installer that binds an installer variable; the
     * analysis of bound variables lists the variable with its bean path.
     */
    @Test
    void aVariableBoundByAFormComponentIsListed() throws Exception {
        // The application must be started before getInstance() is used; createConfig(null) then
        // yields the configuration of a new project.
        TestInstallation.startApplication();
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        // Takes the first application of the installer GUI, which the expected path below shows to
        // be the installer.
        ApplicationConfig installer = project.getInstallerGui().getApplications().get(0);
        // The callback runs for each property descriptor the traversal visits and receives the
        // bean and its path; every property named "variableName" gets "accepted".
        BeanTraversal.walk(installer, (descriptor, bean, path) -> {
            if (descriptor.getName().equals("variableName")) {
                try {
                    // The setter is invoked reflectively on the object returned by
                    // getOrInstantiateBean.
                    descriptor.getWriteMethod().invoke(bean.getOrInstantiateBean(), "accepted");
                } catch (ReflectiveOperationException e) {
                    // The lambda cannot throw checked exceptions, so a reflection failure is
                    // wrapped and fails the test.
                    throw new RuntimeException(e);
                }
            }
        });

        VariableBindings bindings = new VariableBindings(installer, null, true);
        bindings.analyze();
        // Exactly one name is expected, so every binding set above must report the same variable.
        assertEquals(List.of("accepted"), bindings.getVariableNames());
        VariableBindings.Binding binding = bindings.getBindings("accepted").get(0);
        // The path elements are joined with " > ", and an empty path would give "". The expected
        // string therefore needs three elements: application, screen and form component.
        assertEquals("Installer > Display license agreement > License agreement", binding.getPath().stream().map(Object::toString).reduce((a, b) -> a + " > " + b).orElse(""));
    }

    /**
     * "Configure Predefined Installer Variables" of the installer opens the variables dialog;
     * a new variable cannot take the name of an installer system variable, and OK keeps it under
     * its own name.
     */
    @Test
    void thePredefinedVariablesDialogAddsAVariableButRefusesASystemName() throws Exception {
        TestInstallation.startApplication();
        // Collects dialog titles and the tree's editing state in the order they occur, for the
        // final assertion.
        List<String> seen = new ArrayList<>();
        Consumer<JDialog> edit = dialog -> {
            seen.add(dialog.getTitle());
            DefinitionTreePanel tree = DialogAnswers.find(dialog, DefinitionTreePanel.class);
            // newContent starts a new entry in the definition tree; the later record shows the
            // tree is still editing after the name is committed.
            tree.newContent();
            // Deferred to a later event, so it runs after the events queued by newContent and can
            // read the cell editor's text field.
            SwingUtilities.invokeLater(() -> {
                JTextField name = ((DefinitionTreeEditor) tree.getTree().getCellEditor()).getTextField();
                name.setText("sys.installationDir");
                // postActionEvent commits the text as Enter would. Because the system variable
                // name is refused, the tree stays in editing mode, and that is recorded.
                name.postActionEvent();
                seen.add("still editing: " + tree.getTree().isEditing());
                // Cancelling drops the refused name, so the entry keeps the default name
                // "variable" that is checked after the dialog closes.
                tree.getTree().cancelEditing();
                dialog.getRootPane().getDefaultButton().doClick();
            });
        };
        // The callback handles the dialog that opens, and "OK" is passed alongside it; the answers
        // object is closed by try-with-resources after the checks.
        try (DialogAnswers answers = new DialogAnswers(edit, "OK")) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
                // lateInit runs before the selector is used, as in the other tests that build this
                // step.
                step.lateInit();
                ApplicationConfig installer = frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
                ((ApplicationLinkSelector) step.getSelector()).selectElement(installer);
                // The edit button opens the dialog, and the click returns only after the callback
                // has closed it, so the next assertion sees the saved variables.
                DialogAnswers.<JButton>find(frame, VariablesPanel.EDIT_BUTTON_NAME).doClick();
                assertEquals(List.of("variable"), installer.getExtraConfig().getVariables().stream().map(VariableItem::getName).toList());
                frame.dispose();
            });
            // isDone confirms the dialog was answered; any unexpected dialogs appear in the
            // failure message.
            assertTrue(answers.isDone(), answers.getUnexpected().toString());
        }
        // The title is recorded first and the editing flag second, because the flag is recorded in
        // the deferred event.
        assertEquals(List.of("Edit Installer Runtime Variables", "still editing: true"), seen);
    }
}
