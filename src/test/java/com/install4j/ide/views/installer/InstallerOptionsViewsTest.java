/*
 * Tests the installer option views of a ProjectFrame by editing their Swing components on the
 * event thread. The results are read back from the project's InstallerGui, from the frame's
 * modified flag, or from dialogs recorded by DialogAnswers. Components are found by name through
 * the recursive named helper, and each view is obtained with step, which calls lateInit first.
 * Each test starts the application itself and disposes the frames it makes. The last test goes
 * through the preferences dialog twice and restores the stored update schedule afterwards.
 */
package com.install4j.ide.views.installer;

import com.install4j.TestInstallation;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.autoupdate.ui.AutoUpdateSettingsPanel;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.config.InstallerGui;
import com.install4j.ui.sections.WizardStep;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The look-and-feel, update and auto-update views of the Installer section write what is
 * edited in them into the project.
 */
class InstallerOptionsViewsTest {

    @Test
    void editsInTheViewsReachTheInstallerSettings() throws Exception {
        TestInstallation.startApplication();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            InstallerGui installer = frame.getConfig().getInstallerGui();

            // The look-and-feel view is one of this step's panels and needs its own lateInit.
            ScreensAndActionsStep screensAndActions = step(frame, ScreensAndActionsStep.class);
            LookAndFeelPanel lookAndFeel = (LookAndFeelPanel) screensAndActions.getPanels().stream().filter(LookAndFeelPanel.class::isInstance).findFirst().orElseThrow();
            lookAndFeel.lateInit();
            // The constant belongs to the lafsettings LookAndFeelPanel, written with its full name
            // because it shares its simple name with the view class.
            JComboBox<?> strategy = named(lookAndFeel, com.install4j.lafsettings.LookAndFeelPanel.DARK_MODE_STRATEGY_COMBO_NAME);
            Object before = installer.getLookAndFeel().getDarkModeStrategy();
            // Toggles between the first two entries so the selection always changes: index 0
            // becomes 1, and any other index becomes 0.
            strategy.setSelectedIndex(strategy.getSelectedIndex() == 0 ? 1 : 0);
            // The new strategy reaches the installer settings at once, with no explicit save.
            assertNotEquals(before, installer.getLookAndFeel().getDarkModeStrategy());
            assertEquals(strategy.getSelectedItem(), installer.getLookAndFeel().getDarkModeStrategy());
            // a disabled panel leaves no theme box editable
            JComboBox<?> lightTheme = named(lookAndFeel, com.install4j.lafsettings.LookAndFeelPanel.LIGHT_THEME_COMBO_NAME);
            SwingUtilities.getAncestorOfClass(com.install4j.lafsettings.LookAndFeelPanel.class, lightTheme).setEnabled(false);
            assertFalse(lightTheme.isEnabled());

            UpdateOptionsPanel update = step(frame, UpdateOptionsPanel.class);
            // The button's name matches the installer type name checked below.
            this.<AbstractButton>named(update, "ADD_ON").doClick();
            this.<JTextField>named(update, UpdateOptionsPanel.addOnAppIdTextFieldName).setText("1234-5678");
            assertEquals("ADD_ON", installer.getInstallerType().name());
            assertEquals("1234-5678", installer.getAddOnAppId(false));

            AutoUpdateOptionsPanel autoUpdate = step(frame, AutoUpdateOptionsPanel.class);
            this.<JTextField>named(autoUpdate, AutoUpdateOptionsPanel.updateDescriptorUrlTextFieldName).setText("https://example.test/updates.xml");
            // Clicking the check box turns on the minimum version, and the field's text then
            // becomes the minimum version text.
            this.<AbstractButton>named(autoUpdate, AutoUpdateSettingsPanel.MIN_VERSION_CHECKBOX_NAME).doClick();
            this.<JTextField>named(autoUpdate, AutoUpdateSettingsPanel.MIN_VERSION_FIELD_NAME).setText("2.0");
            assertEquals("https://example.test/updates.xml", installer.getAutoUpdateDescriptorUrl(false));
            assertTrue(installer.getAutoUpdateOptions().isUseMinUpdatableVersion());
            assertEquals("2.0", installer.getAutoUpdateOptions().getMinUpdatableVersionText(false));
            frame.dispose();
        });
    }

    @Test
    void anAutoUpdateOptionEditedAloneMarksTheProjectModified() throws Exception {
        TestInstallation.startApplication();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            AutoUpdateOptionsPanel autoUpdate = step(frame, AutoUpdateOptionsPanel.class);
            // Cleared first so that only the click on the maximum version check box, with no other
            // edit, can set the flag.
            frame.setModified(false);
            this.<AbstractButton>named(autoUpdate, AutoUpdateSettingsPanel.MAX_VERSION_CHECKBOX_NAME).doClick();
            assertTrue(frame.isModified());
            frame.dispose();
        });
    }

    /**
     * A base URL without a scheme is refused with the invalid URL message.
     */
    @Test
    void aBaseUrlWithoutSchemeIsRefusedWithAMessage() throws Exception {
        TestInstallation.startApplication();
        try (DialogAnswers answers = new DialogAnswers()) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                AutoUpdateOptionsPanel autoUpdate = step(frame, AutoUpdateOptionsPanel.class);
                // The base URL is enabled and given a host and path with no scheme.
                frame.getConfig().getInstallerGui().setUseAutoUpdateBaseUrl(true);
                frame.getConfig().getInstallerGui().setAutoUpdateBaseUrl("example.test/updates/");
                // validateInput returns false and shows a message, which DialogAnswers records as
                // unexpected.
                assertFalse(autoUpdate.validateInput());
                frame.dispose();
            });
            // Exactly one message, and it mentions the valid base URL requirement.
            assertEquals(1, answers.getUnexpected().size(), answers.getUnexpected().toString());
            assertTrue(answers.getUnexpected().getFirst().contains("valid base URL"), answers.getUnexpected().toString());
        }
    }

    @Test
    void eachVersionRequirementSitsLeftOfItsField() throws Exception {
        TestInstallation.startApplication();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            AutoUpdateOptionsPanel autoUpdate = step(frame, AutoUpdateOptionsPanel.class);
            // addNotify makes the frame displayable without showing it, before the panel gets a
            // fixed size and is laid out.
            frame.addNotify();
            autoUpdate.setSize(800, 700);
            autoUpdate.validate();
            Component box = named(autoUpdate, AutoUpdateSettingsPanel.MIN_VERSION_CHECKBOX_NAME);
            Component field = named(autoUpdate, AutoUpdateSettingsPanel.MIN_VERSION_FIELD_NAME);
            // Both origins are converted to the panel's coordinates, so components under different
            // parents can be compared.
            Point boxAt = SwingUtilities.convertPoint(box, 0, 0, autoUpdate);
            Point fieldAt = SwingUtilities.convertPoint(field, 0, 0, autoUpdate);
            // The box's right edge must not pass the field's left edge: a box at x 10 with width
            // 120 ends at 130, so the field must start at 130 or later.
            assertTrue(boxAt.x + box.getWidth() <= fieldAt.x);
            frame.dispose();
        });
    }

    /**
     * The update schedule chosen in the preferences of the installation, which has its updater
     * (bin/updater), is shown again by the preferences of a new window, as after a restart.
     */
    @Test
    void theUpdateScheduleChosenInThePreferencesIsKept() throws Exception {
        TestInstallation.startApplication();
        // The registry value is saved first and put back in finally, because choosing a schedule
        // in the preferences changes it.
        UpdateSchedule stored = UpdateScheduleRegistry.getUpdateSchedule();
        List<Object> shown = new ArrayList<>();
        Consumer<JDialog> choose = dialog -> {
            // Chooses MONTHLY and confirms with the default button.
            scheduleCombo(dialog).setSelectedItem(UpdateSchedule.MONTHLY);
            dialog.getRootPane().getDefaultButton().doClick();
        };
        Consumer<JDialog> look = dialog -> {
            JComboBox combo = scheduleCombo(dialog);
            shown.add(combo.getSelectedItem());
            // The renderer is asked for the selected item at index -1, as for the combo's own
            // display, to read the text the user sees.
            shown.add(((JLabel) combo.getRenderer().getListCellRendererComponent(new JList<>(), combo.getSelectedItem(), -1, false, false)).getText());
            dialog.getRootPane().getDefaultButton().doClick();
        };
        // The first answer handles the first frame's preferences dialog and the second the new
        // frame's.
        try (DialogAnswers answers = new DialogAnswers(choose, look)) {
            SwingUtilities.invokeAndWait(() -> {
                ProjectFrame frame = new ProjectFrame(null, null, false);
                frame.showPreferencesDialog();
                frame.dispose();
                // A new frame, made after the first one is disposed, has to show the chosen
                // schedule again.
                ProjectFrame restarted = new ProjectFrame(null, null, false);
                restarted.showPreferencesDialog();
                restarted.dispose();
            });
        } finally {
            UpdateScheduleRegistry.setUpdateSchedule(stored);
        }
        // Both the value and its rendered text are checked.
        assertEquals(List.of(UpdateSchedule.MONTHLY, "Monthly"), shown);
    }

    /**
     * Picks the first combo whose item at index 0 is an UpdateSchedule; an empty combo gives null
     * there and is skipped, and finding none throws.
     */
    private static JComboBox<?> scheduleCombo(Container dialog) {
        return (JComboBox<?>) DialogAnswers.findAll(dialog, JComboBox.class).stream()
                .filter(c -> ((JComboBox<?>) c).getItemAt(0) instanceof UpdateSchedule).findFirst().orElseThrow();
    }

    /**
     * Fetches the step from the frame and runs its lateInit before any component lookup.
     */
    private static <T extends WizardStep> T step(ProjectFrame frame, Class<T> type) {
        T step = frame.getStep(type);
        step.lateInit();
        return step;
    }

    @SuppressWarnings("unchecked")
    private <T extends Component> T named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            if (child instanceof Container container) {
                T t = named(container, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
