/*
 * Tests the screen style view and the Screens & Actions step in a new project window that is built
 * on the event thread. Previews are opened with the preview button of a form panel and are
 * answered either by a Swing timer that finds the showing dialog or by a DialogAnswers instance.
 * collectTexts gathers the visible texts of a preview so the test thread can check them once
 * invokeAndWait has returned. Two tests press the reset action of the style view and then check
 * that the screen or action that stays selected works on the current bean.
 */
package com.install4j.screenstyle;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.beancatalog.StylePropertyPanel;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.build.wizard.bean.formcomponents.preview.PreviewDialog;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.ScreenStyle;
import com.install4j.editor.actions.ResetAction;
import com.install4j.formcomponents.FormComponentsCustomizerPanel;
import com.install4j.formcomponents.FormComponentsDialog;
import com.install4j.runtime.beans.actions.misc.RequestPrivilegesAction;
import com.install4j.runtime.beans.formcomponents.MultilineLabelComponent;
import com.install4j.runtime.beans.screens.WelcomeScreen;
import com.install4j.runtime.beans.styles.FormStyle;
import com.install4j.runtime.beans.styles.ScreenTitleComponent;
import com.welneria.internal.DialogCloser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.find;
import static com.install4j.build.DialogAnswers.findAll;

class ScreenStyleViewTest {

    /**
     * Runs once for the whole class; each test then builds its own project frame and disposes it
     * after its checks.
     */
    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void previewOfTheDefaultStyleInstantiatesTheStyle() throws Exception {
        // Filled on the event thread and read on the test thread only after invokeAndWait has
        // returned.
        List<String> texts = new ArrayList<>();
        List<Object> styles = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreenStyleView view = new ScreenStyleView(frame, false);
            view.lateInit();
            // The first style of the new project gets a multi-line label, and that label's text
            // must then show up in the preview.
            ScreenStyle style = (ScreenStyle) frame.getConfig().getInstallerGui().getStyles().getFirst();
            MultilineLabelComponent label = new MultilineLabelComponent();
            label.setLabelText("Label of the style");
            style.getChildren().add(new ReferenceConfig(frame.getConfig(), label));
            view.showElement(style);
            FormComponentsCustomizerPanel panel = ((ScreenStylePage) view.getBeanHolder()).getFormPanel();
            AbstractButton preview = find(panel, FormComponentsCustomizerPanel.PREVIEW_BUTTON_NAME);
            // Timer events still run on the event thread while the preview shows; the first
            // showing preview has its bean and texts recorded and is then hidden, and the timer
            // stops itself so this happens only once.
            Timer closer = new Timer(200, e -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof PreviewDialog dialog && dialog.isShowing()) {
                        ((Timer) e.getSource()).stop();
                        styles.add(dialog.getContainerBean());
                        collectTexts(dialog, texts);
                        dialog.setVisible(false);
                    }
                }
            });
            closer.start();
            preview.doClick();
            // Also stops the timer when no preview was found, so it does not keep firing
            // afterwards.
            closer.stop();
            frame.dispose();
        });
        // getFirst throws if no preview was captured; the preview's bean must be a FormStyle, and
        // the preview must carry the label text and the title and subtitle placeholders.
        assertTrue(styles.getFirst() instanceof FormStyle, styles.toString());
        assertTrue(texts.contains("Label of the style"), texts.toString());
        assertTrue(texts.contains("[Title]") && texts.contains("[Subtitle]"), texts.toString());
    }

    /**
     * Reset screen styles to default releases the screens' beans; the screen that stays selected
     * is previewed again with its title and form.
     */
    @Test
    void previewOfTheSelectedScreenAfterResetOfTheScreenStylesShowsTheScreen() throws Exception {
        List<Object> screens = new ArrayList<>();
        List<List<String>> texts = new ArrayList<>();
        // Answer used for each preview: it records the preview's bean and a fresh list of its
        // texts, then hides the dialog.
        Consumer<JDialog> look = dialog -> {
            screens.add(((PreviewDialog) dialog).getContainerBean());
            texts.add(new ArrayList<>());
            collectTexts(dialog, texts.getLast());
            dialog.setVisible(false);
        };
        // The three answers line up with the dialogs this test meets in turn: the first preview,
        // the confirmation of the reset answered with Proceed, and the second preview.
        try (DialogAnswers answers = new DialogAnswers(look, "Proceed", look)) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
                step.lateInit();
                assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
                AbstractButton preview = find(step.getScreenComponent().getFormPanel(), FormComponentsCustomizerPanel.PREVIEW_BUTTON_NAME);
                preview.doClick();
                ScreenStyleView view = (ScreenStyleView) step.getPanels().getFirst();
                // The reset button is found by its action, a ResetAction, not by its text;
                // orElseThrow fails the test if the view has no such button.
                findAll(view, AbstractButton.class).stream().map(AbstractButton.class::cast).filter(b -> b.getAction() instanceof ResetAction).findFirst().orElseThrow().doClick();
                preview.doClick();
                frame.dispose();
            });
            assertEquals(List.of(), answers.getUnexpected());
        }
        assertTrue(screens.getLast() instanceof WelcomeScreen, screens.toString());
        assertTrue(texts.getLast().contains("Welcome to the Setup Wizard") && texts.getLast().contains("Streamlined installation"), texts.toString());
        // The second preview must match the first one text for text, so the reset left the
        // screen's preview as it was.
        assertEquals(texts.getFirst(), texts.getLast());
    }

    /**
     * The action that stays selected through Reset screen styles to default is edited in the bean
     * that is saved, not in the released one.
     */
    @Test
    void editOfTheSelectedActionAfterResetOfTheScreenStylesLandsInTheSavedBean() throws Exception {
        try (DialogAnswers answers = new DialogAnswers("Proceed")) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
                step.lateInit();
                // All rows are expanded before selectClass looks for the action.
                step.expandAllRows();
                assertTrue(step.getSelector().selectClass(RequestPrivilegesAction.class));
                ScreenStyleView view = (ScreenStyleView) step.getPanels().getFirst();
                findAll(view, AbstractButton.class).stream().map(AbstractButton.class::cast).filter(b -> b.getAction() instanceof ResetAction).findFirst().orElseThrow().doClick();
                InputModePropertyTable table = step.getActionComponent().getPropertyTable();
                // The flag is read from the action component's bean after the reset, its negation
                // is written into column 1 of its property row, and it is read again through
                // getBean().getOrInstantiateBean(); the test passes only if the edit reaches the
                // bean that this call returns.
                boolean before = ((RequestPrivilegesAction) step.getActionComponent().getBean().getOrInstantiateBean()).isObtainIfNormalWin();
                table.setValueAt(!before, table.getRowForProperty("obtainIfNormalWin"), 1);
                assertEquals(!before, ((RequestPrivilegesAction) step.getActionComponent().getBean().getOrInstantiateBean()).isObtainIfNormalWin());
                frame.dispose();
            });
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    /**
     * A style's screen title component passes the check of the form components dialog, screens
     * choose a style of their own, and the application's style shows the style's name.
     */
    @Test
    void screenTitleOfAStyleIsAcceptedAndScreensChooseAStyle() throws Exception {
        // Collects the messages of dialogs raised by the OK click, plus a marker if the form
        // components dialog stays open; the test requires the list to stay empty.
        List<String> messages = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreenStyleView view = new ScreenStyleView(frame, false);
            view.lateInit();
            ScreenStyle style = (ScreenStyle) frame.getConfig().getInstallerGui().getStyles().getFirst();
            style.getChildren().add(new ReferenceConfig(frame.getConfig(), new ScreenTitleComponent()));
            view.showElement(style);
            FormComponentsCustomizerPanel panel = ((ScreenStylePage) view.getBeanHolder()).getFormPanel();
            // Once the form components dialog shows, its default button is pressed inside a
            // DialogCloser and the messages it gathered are kept; a dialog that is still showing
            // afterwards is noted and disposed.
            Timer ok = new Timer(200, e -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof FormComponentsDialog dialog && dialog.isShowing()) {
                        ((Timer) e.getSource()).stop();
                        try (DialogCloser closer = new DialogCloser()) {
                            dialog.getRootPane().getDefaultButton().doClick();
                            messages.addAll(closer.getMessages());
                        }
                        if (dialog.isShowing()) {
                            messages.add("still open");
                            dialog.dispose();
                        }
                    }
                }
            });
            ok.start();
            ((AbstractButton) find(panel, FormComponentsCustomizerPanel.CONFIGURE_BUTTON_NAME)).doClick();
            ok.stop();

            // A second view of the same frame, the Screens & Actions step, checks that the welcome
            // screen has a style id property.
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
            assertTrue(step.getScreenComponent().getPropertyTable().getRowForProperty(StylePropertyPanel.STYLE_ID_KEY) >= 0);
            // Row 0 of the selector is selected before the application component's style id row is
            // rendered.
            step.getSelector().getTable().setRowSelectionInterval(0, 0);
            InputModePropertyTable table = step.getApplicationComponent().getPropertyTable();
            int row = table.getRowForProperty(StylePropertyPanel.STYLE_ID_KEY);
            // The cell is rendered through prepareRenderer, the way the table paints it, so the
            // check sees the text shown on screen rather than the raw value.
            assertEquals(style.toString(), ((JLabel) table.prepareRenderer(table.getCellRenderer(row, 1), row, 1)).getText());
            frame.dispose();
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Adds the non-blank texts of labels, text components and buttons under c in depth-first
     * order, testing each child against these kinds in turn, and recurses into every child because
     * Swing components are containers too.
     */
    static void collectTexts(Container c, List<String> texts) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel label && label.getText() != null && !label.getText().isBlank()) {
                texts.add(label.getText());
            } else if (child instanceof JTextComponent text && !text.getText().isBlank()) {
                texts.add(text.getText());
            } else if (child instanceof AbstractButton button && button.getText() != null && !button.getText().isBlank()) {
                texts.add(button.getText());
            }
            if (child instanceof Container container) {
                collectTexts(container, texts);
            }
        }
    }
}
