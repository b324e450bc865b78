/*
 * Wizard page with two pairs of check box and field, one pair for the minimum and one for the
 * maximum Java version of this launcher. loadSettings and saveSettings copy both flags and both
 * texts between the components and the launcher, so createComponents must have run first.
 * validateInput checks a field only when its check box is selected. Each field is passed through
 * bindToCheckBox together with its check box.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher3.ConfigPage;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the launcher wizard that overrides the minimum and maximum Java version of the project
 * for this launcher.
 */
public class JavaVersionOverrideScreen extends ConfigPage {
    private static final String screenName = JavaVersionOverrideScreen.class.getName();

    private JCheckBox minVersionCheckBox;
    private JTextField minVersionField;
    private JCheckBox maxVersionCheckBox;
    private JTextField maxVersionField;

    public JavaVersionOverrideScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.javaVersion.title", "Override the Java version");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        // Without a launcher nothing is loaded, and the components keep their values.
        if (launcher == null) {
            return;
        }
        minVersionCheckBox.setSelected(launcher.isUseJavaMinVersionOverride());
        minVersionField.setText(launcher.getJavaMinVersionOverride(false));
        maxVersionCheckBox.setSelected(launcher.isUseJavaMaxVersionOverride());
        maxVersionField.setText(launcher.getJavaMaxVersionOverride(false));
    }

    /**
     * The versions are saved whether or not their check box is selected.
     */
    @Override
    protected void saveSettings() {
        super.saveSettings();
        // There is no null check here as there is in loadSettings, so a launcher must exist when
        // saving.
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        launcher.setUseJavaMinVersionOverride(minVersionCheckBox.isSelected());
        // Texts are trimmed, so " 11 " is stored as "11". An unselected box still keeps its text.
        launcher.setJavaMinVersionOverride(minVersionField.getText().trim());
        launcher.setUseJavaMaxVersionOverride(maxVersionCheckBox.isSelected());
        launcher.setJavaMaxVersionOverride(maxVersionField.getText().trim());
    }

    /**
     * A selected override needs a version.
     */
    @Override
    public boolean validateInput() {
        // Each term is true when its box is cleared; otherwise checkNotEmpty decides. Because &&
        // short-circuits, a failing minimum check skips the maximum. For example, with both boxes
        // selected and an empty minimum field, only the minimum is checked and the result is
        // false.
        return (!minVersionCheckBox.isSelected() || checkNotEmpty(LauncherWizard.JAVA_VERSION_OVERRIDE, minVersionField,
                        Messages2.message("launcher.wizard.screen.javaVersion.min.required.message", "Please enter the minimum Java version"))) &&
               (!maxVersionCheckBox.isSelected() || checkNotEmpty(LauncherWizard.JAVA_VERSION_OVERRIDE, maxVersionField,
                        Messages2.message("launcher.wizard.screen.javaVersion.max.required.message", "Please enter the maximum Java version")));
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        minVersionCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.javaVersion.min.label", "Minimum Java version:"));
        minVersionField = BorderUtil.bindToCheckBox(new TextField(10), minVersionCheckBox);
        maxVersionCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.javaVersion.max.label", "Maximum Java version:"));
        maxVersionField = BorderUtil.bindToCheckBox(new TextField(10), maxVersionCheckBox);
    }

    @Override
    protected JPanel createContentPanel() {
        // There are two columns. The description spans both and ends its row with a paragraph gap.
        // Each check box then sits in the label column, with its field growing beside it.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]"));
        panel.add(new DescriptionLabel(Messages2.text("launcher.wizard.screen.javaVersion.description",
                "By default, the launcher uses the minimum and maximum Java version from the General Settings section. Here you can override them for this launcher.")),
                "spanx, growx, wrap para");
        panel.add(minVersionCheckBox);
        panel.add(decorate(minVersionField), "growx");
        panel.add(maxVersionCheckBox);
        panel.add(decorate(maxVersionField), "growx");
        return panel;
    }
}
