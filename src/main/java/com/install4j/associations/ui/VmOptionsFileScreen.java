/*
 * Edits how the launcher's VM options file is produced, using a radio group over the
 * VmOptionsFileMode values and a VariableTextPanel for the VmOptions contents. loadSettings sets
 * both from the launcher's VmOptions. saveSettings stores the mode, lets the editor apply the
 * contents and marks the wizard changed when applyValue reports a change. updateEnabledState runs
 * after loading and on each radio action, and it enables the editor only for the CONTENT mode.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.EnumRadioGroup;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.VariableTextPanel;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.launcher.VmOptions;
import com.install4j.config.launcher.VmOptionsFileMode;
import com.install4j.launcher3.ConfigPage;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the launcher wizard for the vmoptions file next to the launcher: none, a template with
 * explanations, or a file with the entered contents.
 */
public class VmOptionsFileScreen extends ConfigPage {
    private static final String screenName = VmOptionsFileScreen.class.getName();

    private EnumRadioGroup<VmOptionsFileMode> modeSelector;
    private VariableTextPanel contentEditor;

    public VmOptionsFileScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // contains tests whether the event came from one of the group's buttons, and other sources
        // go to the base class.
        if (modeSelector.contains(e.getSource())) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.vmOptionsFile.title", "Configure the VM options file");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        if (launcher == null) {
            return;
        }
        VmOptions vmOptions = launcher.getVmOptions();
        modeSelector.setSelected(vmOptions.getMode());
        // The editor receives the whole VmOptions object, and saveSettings later passes the same
        // object to applyValue.
        contentEditor.setValue(vmOptions);
        // The enable rule is applied here for the loaded mode, so the result does not depend on
        // whether setSelected fires an action event.
        updateEnabledState();
    }

    /**
     * The contents are kept even when another mode is selected.
     */
    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Unlike loadSettings, this method does not check for null, so saving needs the wizard to
        // hold a launcher.
        VmOptions vmOptions = ((LauncherWizard)getWizard()).getLauncher().getVmOptions();
        // The mode is stored every time and does not affect what applyValue returns, so only a
        // change to the contents calls markChanged.
        vmOptions.setMode(modeSelector.getSelected());
        if (contentEditor.applyValue(vmOptions)) {
            ((LauncherWizard)getWizard()).markChanged();
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Each constant of VmOptionsFileMode gets its own radio button.
        modeSelector = new EnumRadioGroup<>(VmOptionsFileMode.values());
        contentEditor = new VariableTextPanel(((LauncherWizard)getWizard()).getProject(), null);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        modeSelector.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        // The fifth row grows so that the content editor takes the remaining height below the
        // description and the radio buttons.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][][][][grow]"));
        panel.add(new DescriptionLabel(Messages2.text("launcher.wizard.screen.vmOptionsFile.description",
                "A vmoptions file next to the launcher lets users add VM parameters and class path entries without changing the launcher. Existing vmoptions files in the distribution tree are adapted and not overwritten.")),
                "growx, wrap para");
        modeSelector.addTo(panel);
        // The inherited indentGap indents the editor under the radio buttons.
        panel.add(contentEditor, "grow, push, gapleft " + indentGap);
        return panel;
    }

    private void updateEnabledState() {
        // The editor is disabled for every mode other than CONTENT, but its contents are still
        // saved.
        contentEditor.setEnabled(modeSelector.getSelected() == VmOptionsFileMode.CONTENT);
    }
}
