/*
 * Tests the form panel of the screens and actions step. Each test builds a project frame on the
 * Swing event thread, adds form components to a screen's configuration, and clicks the panel's
 * Preview and Configure buttons, which it finds by their name constants. The dialogs these clicks
 * open are answered either by a Swing Timer that polls Window.getWindows every 200 ms for the
 * showing dialog, or by DialogAnswers consumers; both ways rely on the click not returning while
 * the dialog shows. Values seen inside dialogs go into lists that are asserted after invokeAndWait
 * returns. The checks cover preview content, coupling of a check box to a text field by config id,
 * ids and selection kept across Cancel, the refusal of empty variable names, and undo after the
 * tree is rebuilt.
 */
package com.install4j.formcomponents;

import com.install4j.TestInstallation;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.build.DialogAnswers;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.build.ProjectFrame;
import com.install4j.build.wizard.bean.formcomponents.preview.PreviewDialog;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ChildrenConfig;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.bean.property.editor.InputModePropertyTable;
import com.install4j.runtime.beans.screens.AbstractFormScreenBeanInfo;
import com.install4j.undo.UndoBinder;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.beans.formcomponents.TextfieldComponent;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroup;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroupBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroup;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.jidesoft.converter.ObjectConverterManager;
import com.install4j.runtime.beans.screens.FormScreen;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.find;
import static com.install4j.build.DialogAnswers.findAll;

/**
 * Each test builds its own ProjectFrame inside invokeAndWait and disposes it at the end; the
 * application itself is started once for the whole class.
 */
class FormComponentsCustomizerPanelTest {

    /**
     * Runs once, before any test, so the application is running before the first ProjectFrame is
     * made.
     */
    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    /**
     * One Preview of the welcome screen checks localized texts, the group's border and row layout,
     * and the check box's coupling; a second Preview checks an uninstaller screen.
     */
    @Test
    void previewButtonShowsTheScreenWithItsFormComponents(@TempDir Path dir) throws Exception {
        // The file sits in a JUnit temporary directory and holds one key; its value later appears
        // among the preview's texts, which shows that the preview resolves messages through the
        // custom file set on the principal language below.
        Path messages = Files.writeString(dir.resolve("custom_en.utf8"), "WelcomeScreenTitle=Welcome to the test\n");
        // These lists are filled on the event thread inside the timers and read only after
        // invokeAndWait returns, so failed checks are reported by assertions on the test thread
        // rather than inside a timer callback.
        List<String> texts = new ArrayList<>();
        List<Boolean> fieldEnabled = new ArrayList<>();
        // Gets one entry per uninstaller preview, so List.of(true) at the end also proves that the
        // timer acted exactly once.
        List<Boolean> uninstallForm = new ArrayList<>();
        // Index 0 holds the border of the text field's parent, index 1 whether the box and the
        // field share one row.
        List<Object> groupLayout = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            // Must be set before the preview opens, because the preview reads the welcome title
            // key from this file.
            frame.getConfig().getGeneralConfig().getConfigState().getPrincipalLanguage().setCustomLocalizationFile(messages.toString());
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            // lateInit is called before the step's selector and screen component are used, as in
            // each test of this class.
            step.lateInit();
            // Asserted true so that the test stops here if no welcome screen row could be
            // selected; the selection decides which screen getFormPanel works on below.
            assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
            // A check box that enables a text field, side by side in a horizontal group titled "Database".
            ChildrenConfig welcome = (ChildrenConfig) frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getScreens().stream()
                    .filter(screen -> screen.getOrInstantiateBean() instanceof WelcomeScreen).findFirst().orElseThrow();
            // The text field's config is made first because its id is what the check box is
            // coupled to.
            ReferenceConfig field = new ReferenceConfig(frame.getConfig(), new TextfieldComponent());
            CheckboxComponent checkBox = new CheckboxComponent();
            // Coupling is by config id: with the box unchecked, the coupled field is expected to
            // be disabled, so the two isEnabled reads in the timer should give false and then true
            // after doClick.
            checkBox.setCoupledComponentIds(List.of(field.getId()));
            HorizontalFormComponentGroup group = new HorizontalFormComponentGroup();
            // the sides as the property table's cell takes them
            group.setBorderSides((BorderSides) ObjectConverterManager.fromString("top;bottom", BorderSides.class));
            // Expected back as the title of the outside border of a CompoundBorder on the text
            // field's parent.
            group.setBorderTitle("Database");
            GroupConfig groupConfig = new GroupConfig(frame.getConfig(), group);
            // The check box is added before the field, and both go into the same horizontal group,
            // so they should end up in one row.
            groupConfig.getBeanConfigs().add(new ReferenceConfig(frame.getConfig(), checkBox));
            groupConfig.getBeanConfigs().add(field);
            // Adding the group to the screen's children is what puts it into the welcome form that
            // the preview builds.
            welcome.getChildren().add(groupConfig);
            // The panel is looked up after the children change; its Preview button is found by its
            // name constant, not by its text.
            FormComponentsCustomizerPanel panel = step.getScreenComponent().getFormPanel();
            AbstractButton preview = find(panel, FormComponentsCustomizerPanel.PREVIEW_BUTTON_NAME);
            // Fires on the event thread while the preview opened by the click below is showing,
            // and acts on the first showing PreviewDialog; stopping the timer first makes sure it
            // handles that dialog only once.
            Timer closer = new Timer(200, e -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof PreviewDialog dialog && dialog.isShowing()) {
                        ((Timer) e.getSource()).stop();
                        // Texts are gathered recursively from the labels, text components and
                        // buttons of the whole dialog.
                        collectTexts(dialog, texts);
                        JTextField textField = find(dialog, JTextField.class);
                        JCheckBox box = find(dialog, JCheckBox.class);
                        // The text field's parent is expected to carry the group's border; it is
                        // stored rather than asserted because this code runs inside the timer.
                        groupLayout.add(((JComponent) textField.getParent()).getBorder());
                        // Side by side means the same parent and the same y coordinate.
                        groupLayout.add(box.getParent() == textField.getParent() && box.getY() == textField.getY());
                        fieldEnabled.add(textField.isEnabled());
                        // Clicking checks the box, which should enable the coupled field; the next
                        // read records that.
                        box.doClick();
                        fieldEnabled.add(textField.isEnabled());
                        // Hiding the dialog lets the preview click return, after which the timer
                        // is stopped.
                        dialog.setVisible(false);
                    }
                }
            });
            closer.start();
            preview.doClick();
            // Stops the timer even if no PreviewDialog was ever found, so it cannot fire later; in
            // that case the lists stay empty and the assertions below fail.
            closer.stop();
            // An uninstaller screen shows its form components too (its multi-line HTML label).
            step.expandAllRows();
            // Selecting another screen changes which bean the form panel shows, which is why the
            // Preview button is looked up again from getFormPanel below.
            assertTrue(step.getSelector().selectClass(UninstallWelcomeScreen.class));
            // Same polling as above, but it records only whether the uninstaller preview holds a
            // JEditorPane.
            Timer uninstallCloser = new Timer(200, e -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof PreviewDialog dialog && dialog.isShowing()) {
                        ((Timer) e.getSource()).stop();
                        uninstallForm.add(find(dialog, JEditorPane.class) != null);
                        dialog.setVisible(false);
                    }
                }
            });
            uninstallCloser.start();
            ((AbstractButton) find(step.getScreenComponent().getFormPanel(), FormComponentsCustomizerPanel.PREVIEW_BUTTON_NAME)).doClick();
            uninstallCloser.stop();
            frame.dispose();
        });
        // Runs on the test thread after invokeAndWait; [true] means exactly one uninstaller
        // preview was seen and it had the editor pane.
        assertEquals(List.of(true), uninstallForm);
        assertTrue(texts.contains("Customize installation"), texts.toString());
        assertTrue(texts.contains("Welcome to the test"), texts.toString());
        // False before the click and true after it: the coupling enables the field only while the
        // box is checked.
        assertEquals(List.of(false, true), fieldEnabled);
        assertEquals(true, groupLayout.get(1));
        // The group's border is a CompoundBorder whose outside part is the titled border carrying
        // the group's title.
        assertEquals("Database", ((TitledBorder) ((CompoundBorder) groupLayout.get(0)).getOutsideBorder()).getTitle());
        // the property table offers the title as soon as the top side, where it is drawn, has a border
        Install4JPropertyDescriptor title = (Install4JPropertyDescriptor) Arrays.stream(new HorizontalFormComponentGroupBeanInfo().getPropertyDescriptors())
                .filter(descriptor -> descriptor.getName().equals("borderTitle")).findFirst().orElseThrow();
        assertTrue(title.getVisibilityDiscriminator().isVisible(null, new BorderSides(BorderSides.TOP)));
    }

    /**
     * Configure followed by Cancel must leave the welcome screen's children with the same ids in
     * the same order, and the check box still coupled to the field's id.
     */
    @Test
    void cancelOfConfigureFormComponentsKeepsTheIdsAndTheCoupling() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
            // Here the welcome config comes from the selected screen component rather than from a
            // search of the install screens.
            ChildrenConfig welcome = (ChildrenConfig) step.getScreenComponent().getBeanConfig();
            ReferenceConfig field = new ReferenceConfig(frame.getConfig(), new TextfieldComponent());
            CheckboxComponent checkBox = new CheckboxComponent();
            checkBox.setCoupledComponentIds(List.of(field.getId()));
            GroupConfig group = new GroupConfig(frame.getConfig(), new HorizontalFormComponentGroup());
            group.getBeanConfigs().add(new ReferenceConfig(frame.getConfig(), checkBox));
            group.getBeanConfigs().add(field);
            welcome.getChildren().add(group);
            // Snapshot of the child ids before the dialog opens, compared in order after Cancel.
            List<String> ids = welcome.getChildren().stream().map(BeanConfig2::getId).toList();
            // Opens Configure and presses Cancel through a polling timer; see configureAndCancel.
            configureAndCancel(step);
            assertEquals(ids, welcome.getChildren().stream().map(BeanConfig2::getId).toList());
            // The group added above is the last child; inside it the check box comes first and the
            // field last, in the order they were added.
            List<BeanConfig2> restored = ((GroupConfig) welcome.getChildren().getLast()).getBeanConfigs();
            // The check box must still hold exactly the field's id, so Cancel has neither given
            // the field a new id nor dropped the coupling.
            assertEquals(List.of(restored.getLast().getId()), ((CheckboxComponent) restored.getFirst().getOrInstantiateBean()).getCoupledComponentIds());
            frame.dispose();
        });
    }

    @Test
    void movingACoupledCheckBoxUpKeepsItsCoupling() throws Exception {
        // The consumer answers the dialog that the Configure click opens; the cast to
        // Consumer<JDialog> gives the lambda its type.
        try (DialogAnswers answers = new DialogAnswers((Consumer<JDialog>) dialog -> {
            // the check box moved above its text field, then OK
            FormComponentSelector selector = find(dialog, FormComponentSelector.class);
            selector.selectClass(CheckboxComponent.class);
            // With the check box selected, moving it up puts it above the field, so the order
            // field, box, other becomes box, field, other.
            selector.moveItemUp();
            // The default button confirms the dialog, so the move is applied to the screen.
            dialog.getRootPane().getDefaultButton().doClick();
        })) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
                step.lateInit();
                assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
                ScreenConfig welcome = (ScreenConfig) step.getScreenComponent().getBeanConfig();
                TextfieldComponent field = new TextfieldComponent();
                // Each component gets a variable name so that OK is not refused for an empty one,
                // as okOfConfigureFormComponentsRefusesEmptyVariableNamesOfNewAndGroupedFields
                // shows.
                field.setVariableName("field");
                TextfieldComponent other = new TextfieldComponent();
                other.setVariableName("other");
                CheckboxComponent checkBox = new CheckboxComponent();
                checkBox.setVariableName("box");
                List<BeanConfig2> added = List.of(new ReferenceConfig(frame.getConfig(), field), new ReferenceConfig(frame.getConfig(), checkBox),
                        new ReferenceConfig(frame.getConfig(), other));
                // Coupled to the field, which sits directly above the check box before the move.
                checkBox.setCoupledComponentIds(List.of(added.getFirst().getId()));
                // Appended after any form components the welcome screen already has.
                welcome.getFormComponentConfigs().addAll(added);
                ((AbstractButton) find(step.getScreenComponent().getFormPanel(), FormComponentsCustomizerPanel.CONFIGURE_BUTTON_NAME)).doClick();
                List<BeanConfig2> components = welcome.getFormComponentConfigs();
                // Only the last three entries are the added ones: with n components in all they
                // sit at indices n-3 to n-1, for example 5, 6 and 7 when the screen had five of
                // its own.
                List<BeanConfig2> moved = components.subList(components.size() - 3, components.size());
                // Expected order after the move is box, field, other, compared by the ids of the
                // added configs.
                assertEquals(List.of(added.get(1).getId(), added.get(0).getId(), added.get(2).getId()), moved.stream().map(BeanConfig2::getId).toList());
                // The moved check box still points at the field's id.
                assertEquals(List.of(added.getFirst().getId()), ((CheckboxComponent) moved.getFirst().getOrInstantiateBean()).getCoupledComponentIds());
                frame.dispose();
            });
            // Empty when no dialog was left unanswered, for example no refusal message.
            assertEquals(List.of(), answers.getUnexpected());
        }
    }

    @Test
    void configureAgainAfterOkWithTheCheckBoxSelectedAndAPreviewShowsItsTabsAtTheFirstSelection() throws Exception {
        // Each Configure dialog adds its first and last tab title here, after the check box is
        // selected.
        List<List<String>> tabs = new ArrayList<>();
        Consumer<JDialog> selectCheckBoxAndOk = dialog -> {
            try {
                find(dialog, FormComponentSelector.class).selectClass(CheckboxComponent.class);
                JTabbedPane pane = find(dialog, JTabbedPane.class);
                // Titles at index 0 and at tabCount-1; for a check box, the expected pair is
                // Properties and Coupled Form Components.
                tabs.add(List.of(pane.getTitleAt(0), pane.getTitleAt(pane.getTabCount() - 1)));
            } finally {
                // Clicked in finally, so the dialog closes and the click that opened it returns
                // even when a lookup throws.
                dialog.getRootPane().getDefaultButton().doClick();
            }
        };
        // Three answers, matching in order the Configure, Preview and Configure clicks below; the
        // preview dialog is only hidden.
        try (DialogAnswers answers = new DialogAnswers(selectCheckBoxAndOk, (Consumer<JDialog>) preview -> preview.setVisible(false), selectCheckBoxAndOk)) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
                step.lateInit();
                assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
                TextfieldComponent field = new TextfieldComponent();
                field.setVariableName("field");
                ReferenceConfig fieldConfig = new ReferenceConfig(frame.getConfig(), field);
                CheckboxComponent checkBox = new CheckboxComponent();
                checkBox.setVariableName("box");
                // Coupled by the id of the field config made just above.
                checkBox.setCoupledComponentIds(List.of(fieldConfig.getId()));
                ReferenceConfig checkBoxConfig = new ReferenceConfig(frame.getConfig(), checkBox);
                ((ScreenConfig) step.getScreenComponent().getBeanConfig()).getFormComponentConfigs().addAll(List.of(fieldConfig, checkBoxConfig));
                // All three button clicks below look their button up in this same panel instance.
                FormComponentsCustomizerPanel panel = step.getScreenComponent().getFormPanel();
                ((AbstractButton) find(panel, FormComponentsCustomizerPanel.CONFIGURE_BUTTON_NAME)).doClick();
                // the preview makes the form's components anew, so the sheet's check box is no longer in the form
                ((AbstractButton) find(panel, FormComponentsCustomizerPanel.PREVIEW_BUTTON_NAME)).doClick();
                ((AbstractButton) find(panel, FormComponentsCustomizerPanel.CONFIGURE_BUTTON_NAME)).doClick();
                // After two OKs with a preview in between, the coupling still names the field.
                assertEquals(List.of(fieldConfig.getId()), ((CheckboxComponent) checkBoxConfig.getOrInstantiateBean()).getCoupledComponentIds());
                frame.dispose();
            });
            // Two equal pairs: the second Configure dialog, opened after the preview, still offers
            // the coupling tab last for the selected check box.
            assertEquals(List.of(List.of("Properties", "Coupled Form Components"), List.of("Properties", "Coupled Form Components")), tabs);
        }
    }

    @Test
    void okOfConfigureFormComponentsRefusesEmptyVariableNamesOfNewAndGroupedFields() throws Exception {
        // Ids of the configs that were selected after a refused OK, each recorded once.
        Set<String> refused = new HashSet<>();
        // Ids of the two nameless fields: the one inside the group and the one added in the
        // dialog.
        Set<String> fields = new HashSet<>();
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
                step.lateInit();
                assertTrue(step.getSelector().selectClass(WelcomeScreen.class));
                ChildrenConfig welcome = (ChildrenConfig) step.getScreenComponent().getBeanConfig();
                // A vertical group holding a text field that has no variable name.
                GroupConfig group = new GroupConfig(frame.getConfig(), new VerticalFormComponentGroup());
                group.getBeanConfigs().add(new ReferenceConfig(frame.getConfig(), new TextfieldComponent()));
                welcome.getChildren().add(group);
                // getFirst is the field just added to the group.
                fields.add(group.getBeanConfigs().getFirst().getId());
                // Acts as the user once the Configure dialog shows, found by polling every 200 ms.
                Timer user = new Timer(200, e -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof FormComponentsDialog dialog && dialog.isShowing()) {
                            ((Timer) e.getSource()).stop();
                            // a new text field at the top level; each OK is refused until the selected field has a name
                            FormComponentSelector selector = find(dialog, FormComponentSelector.class);
                            // The row returned by addBean gives the new config, whose id is
                            // recorded as the second field expected to be refused.
                            fields.add(selector.addBean(TextfieldComponent.class, selector.getParentRow(BeanType.FORM_COMPONENT), false).getConfig().getId());
                            // The OK button is found by its text among all the buttons of the
                            // dialog.
                            JButton ok = findAll(dialog, JButton.class).stream().map(JButton.class::cast).filter(b -> "OK".equals(b.getText())).findFirst().orElseThrow();
                            // At most three clicks: two are expected to be refused, one per
                            // nameless field, and the third should close the dialog; isShowing
                            // ends the loop early once it closes.
                            for (int i = 0; i < 3 && dialog.isShowing(); i++) {
                                ok.doClick();
                                // After a refused OK, the selection is expected to be on a field
                                // with an empty name; the final set comparison checks this.
                                BeanConfig2 selected = selector.getSelectedRow().getConfig();
                                // refused.add is false for an id already recorded, so a field is
                                // named at most once, and a closed dialog records nothing.
                                if (dialog.isShowing() && refused.add(selected.getId())) {
                                    ((TextfieldComponent) selected.getOrInstantiateBean()).setVariableName("name");
                                }
                            }
                        }
                    }
                });
                user.start();
                ((AbstractButton) find(step.getScreenComponent().getFormPanel(), FormComponentsCustomizerPanel.CONFIGURE_BUTTON_NAME)).doClick();
                user.stop();
                frame.dispose();
            });
            // The message text as DialogAnswers records it, with the install4j prefix and a
            // trailing space.
            String refusal = "install4j: <html>The property \"Variable name\" must not be empty.</html> ";
            // Two refusals, one for each nameless field, and no other dialog.
            assertEquals(List.of(refusal, refusal), answers.getUnexpected());
        }
        // Sets are compared, so the order in which the two fields were refused does not matter.
        assertEquals(fields, refused);
    }

    @Test
    void cancelOfConfigureKeepsAFormInsideAScreenGroupSelected() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            // The form screen is nested in a ScreenGroup that is added to the installer's screens.
            ScreenConfig form = new ScreenConfig(frame.getConfig(), new FormScreen());
            GroupConfig group = new GroupConfig(frame.getConfig(), new ScreenGroup());
            group.getBeanConfigs().add(form);
            frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getScreens().add(group);
            // rebuild and expandAllRows run before selectElement so that the nested form has a row
            // to select.
            step.rebuild();
            step.expandAllRows();
            step.getSelector().selectElement(form);
            configureAndCancel(step);
            ConfigTableRow selected = step.getSelector().getSelectedRow();
            // The selected row may be null; mapping null to null lets assertSame fail with a
            // message instead of a NullPointerException.
            assertSame(form, selected == null ? null : selected.getConfig());
            // The form panel must also still be bound to the same config object.
            assertSame(form, step.getScreenComponent().getFormPanel().getBeanConfig());
            frame.dispose();
        });
    }

    /**
     * Undo and Redo of a form's property edit select the form again and set the value, after Cancel
     * of Configure Form Components rebuilt the tree.
     */
    @Test
    void undoAndRedoOfATitleEditAfterTheTreeWasRebuiltSelectTheFormAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            ScreensAndActionsStep step = new ScreensAndActionsStep(frame, false);
            step.lateInit();
            ScreenConfig form = new ScreenConfig(frame.getConfig(), new FormScreen());
            frame.getConfig().getInstallerGui().findApplicationByType(InstallerMode.INSTALL).getScreens().add(form);
            step.rebuild();
            step.getSelector().selectElement(form);
            InputModePropertyTable table = step.getScreenComponent().getPropertyTable();
            // Column 1 of the property table holds the value; setting it there is the edit that
            // undo later reverts.
            table.setValueAt("Edited", table.getRowForProperty(AbstractFormScreenBeanInfo.PROPERTY_TITLE), 1);
            configureAndCancel(step);
            UndoBinder undo = frame.getUndoManager();
            // Stepping back reverts the title edit and must select the form's row again, although
            // Cancel rebuilt the tree.
            undo.navigateBackward();
            ConfigTableRow selected = step.getSelector().getSelectedRow();
            assertSame(form, selected == null ? null : selected.getConfig());
            // Forward must be possible after the step back, or the redo below would not restore
            // the title.
            assertTrue(undo.canNavigateForward());
            undo.navigateForward();
            // Redo puts Edited back as the bean's title.
            assertEquals("Edited", ((FormScreen) form.getOrInstantiateBean()).getTitle());
            frame.dispose();
        });
    }

    /**
     * Clicks Configure of the selected screen's form and Cancel in the dialog that it opens.
     */
    static void configureAndCancel(ScreensAndActionsStep step) {
        // Polls for the showing FormComponentsDialog while the Configure click is in progress,
        // stops itself on the first match, and clicks the button whose text is Cancel.
        Timer canceller = new Timer(200, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof FormComponentsDialog dialog && dialog.isShowing()) {
                    ((Timer) e.getSource()).stop();
                    findAll(dialog, JButton.class).stream().map(JButton.class::cast).filter(b -> "Cancel".equals(b.getText())).findFirst().orElseThrow().doClick();
                }
            }
        });
        canceller.start();
        ((AbstractButton) find(step.getScreenComponent().getFormPanel(), FormComponentsCustomizerPanel.CONFIGURE_BUTTON_NAME)).doClick();
        // Stopped after the click returns, so a dialog that never appeared leaves no timer
        // running.
        canceller.stop();
    }

    /**
     * Walks the component tree depth-first in child order. Each component adds at most one text,
     * checked in the order label, text component, button, and only when the text is not blank.
     * Every child is then searched too, since Swing components are Containers.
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
