/*
 * Checks that ticking inverse coupling for a checkbox in the form component dialog sets the flag
 * on the welcome screen's checkbox bean. The test builds a project window and its screens step,
 * adds a checkbox form component, then presses the configure button. A Swing timer works inside
 * that press: it finds the dialog, selects the checkbox, clicks the option and confirms.
 * Afterwards, the done list and the dialog closer let the test check that the click happened and
 * that no messages were recorded.
 */
package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.formcomponents.FormComponentsCustomizerPanel;
import com.install4j.formcomponents.FormComponentsDialog;
import com.install4j.formcomponents.FormComponentsPanel;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.screens.WelcomeScreen;
import com.welneria.internal.DialogCloser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CheckboxCustomizerTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void inverseCouplingSetInTheFormEditorLandsInTheCheckBox() throws Exception {
        // Filled from the timer callback. An empty list afterwards means the dialog or the
        // checkbox was never reached.
        List<String> done = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
            com.install4j.config.application.ScreenConfig welcome = (com.install4j.config.application.ScreenConfig) step.getScreenComponent().getBeanConfig();
            CheckboxComponent added = new CheckboxComponent();
            added.setCheckboxText("Couple");
            added.setVariableName("coupled");
            // The checkbox is added as a reference config on the welcome screen, so the dialog
            // lists it.
            welcome.getFormComponentConfigs().add(new ReferenceConfig(frame.getConfig(), added));
            FormComponentsCustomizerPanel panel = step.getScreenComponent().getFormPanel();
            // The configure button is found by its component name, not by its text.
            AbstractButton configure = find(panel, c -> FormComponentsCustomizerPanel.CONFIGURE_BUTTON_NAME.equals(c.getName()));
            AtomicReference<DialogCloser> closer = new AtomicReference<>();
            Timer editor = new Timer(200, e -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof FormComponentsDialog dialog && dialog.isShowing()) {
                        ((Timer) e.getSource()).stop();
                        try {
                            FormComponentsPanel components = find(dialog, c -> c instanceof FormComponentsPanel);
                            // The option is clicked only when the selector finds a checkbox
                            // component.
                            if (components.getSelector().selectClass(CheckboxComponent.class)) {
                                JCheckBox inverse = find(dialog, c -> c instanceof JCheckBox box && "Inverse coupling".equals(box.getText()));
                                inverse.doClick();
                                done.add("clicked");
                            }
                        } finally {
                            // Runs in finally so the dialog is confirmed and closed even when a
                            // lookup throws, which lets the configure press return. The closer is
                            // made just before the OK click, and its messages must stay empty.
                            closer.set(new DialogCloser());
                            dialog.getRootPane().getDefaultButton().doClick();
                            closer.get().close();
                            // Disposed only if confirming did not already close it.
                            if (dialog.isShowing()) {
                                dialog.dispose();
                            }
                        }
                    }
                }
            });
            editor.start();
            configure.doClick();
            // Stops the timer also in the case where no dialog ever showed.
            editor.stop();
            assertEquals(List.of("clicked"), done);
            assertEquals(List.of(), closer.get().getMessages());
            // The bean is taken from the screen's configs, so the flag is read from what the
            // dialog stored.
            CheckboxComponent checkbox = (CheckboxComponent) welcome.getFormComponentConfigs().stream()
                    .map(BeanConfig2::getOrInstantiateBean).filter(b -> b instanceof CheckboxComponent).findFirst().orElseThrow();
            assertTrue(checkbox.isInverseCoupling());
            frame.dispose();
        });
    }

    /**
     * Searches depth first, testing each component before its children, and returns null when
     * nothing matches. Because the cast is unchecked, the caller's expected type must fit the
     * match, or a ClassCastException is thrown at the call site.
     */
    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Predicate<Component> test) {
        for (Component child : c.getComponents()) {
            if (test.test(child)) {
                return (T) child;
            }
            if (child instanceof Container container) {
                T t = find(container, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
