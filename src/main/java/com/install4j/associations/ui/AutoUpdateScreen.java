/*
 * Wizard page that edits the auto-update settings of the current launcher with one check box, an
 * execution mode drop-down and a window title field. createComponents makes the three components
 * and createContentPanel lays them out. loadSettings copies the launcher's values into them and
 * saveSettings writes them back, so the components must exist before either settings method runs.
 * The drop-down and the title field are each passed through bindToCheckBox together with the check
 * box.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.EnumComboBox;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher3.ConfigPage;
import com.install4j.runtime.beans.applications.ExecutionMode;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the launcher wizard for the integration with auto-update: whether the launcher checks
 * for a downloaded update at startup, how the update installer is executed, and the window title
 * for an unattended update with progress.
 */
public class AutoUpdateScreen extends ConfigPage {
    /**
     * The class name is the page name given to the base page, so each page class has its own name.
     */
    private static final String screenName = AutoUpdateScreen.class.getName();

    private JCheckBox checkUpdaterCheckBox;
    private EnumComboBox<ExecutionMode> executionModeComboBox;
    private JTextField titleField;

    public AutoUpdateScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.autoUpdate.title", "Configure auto-update integration");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        // With no launcher, the components keep whatever values they already had.
        if (launcher == null) {
            return;
        }
        checkUpdaterCheckBox.setSelected(launcher.isCheckUpdater());
        executionModeComboBox.setSelected(launcher.getUpdateExecutionMode());
        titleField.setText(launcher.getUnattendedUpdateTitle(false));
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Unlike loadSettings there is no null check here, so saving needs the wizard to have a
        // launcher; a null one throws NullPointerException.
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        launcher.setCheckUpdater(checkUpdaterCheckBox.isSelected());
        launcher.setUpdateExecutionMode(executionModeComboBox.getSelected());
        // The title is trimmed, so "  Updating  " is stored as "Updating" and a blank field as an
        // empty string.
        launcher.setUnattendedUpdateTitle(titleField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        checkUpdaterCheckBox = new JCheckBox(Messages2.message("launcher.wizard.screen.autoUpdate.checkUpdater.label",
                "Execute a downloaded update installer when the launcher is started"));
        executionModeComboBox = BorderUtil.bindToCheckBox(new EnumComboBox<>(ExecutionMode.values()), checkUpdaterCheckBox);
        titleField = BorderUtil.bindToCheckBox(new TextField(), checkUpdaterCheckBox);
    }

    @Override
    protected JPanel createContentPanel() {
        // There are two columns, label and growing field. wrap 2 starts a new row after every two
        // cells, and the check box row spans both.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow]"));
        LayoutHelper.addCheckBoxRow(checkUpdaterCheckBox, "spanx", panel, Messages2.html("launcher.wizard.screen.autoUpdate.checkUpdater.description",
                "If an update installer has been downloaded by a previous run, it is executed before the application is started."));
        // Each label is shifted right by indentGap, so the two rows sit indented beneath the check
        // box row.
        panel.add(new JLabel(Messages2.message("launcher.wizard.screen.autoUpdate.executionMode.label", "Execution mode:")), "gapleft " + indentGap);
        panel.add(executionModeComboBox);
        panel.add(new JLabel(Messages2.message("launcher.wizard.screen.autoUpdate.title.label", "Window title:")), "gapleft " + indentGap);
        panel.add(decorate(titleField), "growx");
        return panel;
    }
}
