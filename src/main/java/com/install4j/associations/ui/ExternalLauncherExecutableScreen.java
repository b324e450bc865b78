/*
 * Wizard page where the external launcher's executable path is typed or picked with a browse
 * button. loadSettings reads the path from the launcher, saveSettings trims it and writes it back,
 * and validateInput passes only through checkNotEmpty on the field. createComponents makes the
 * field and button before addListeners wires the button and createContentPanel places both. The
 * chooser opens in the page's last directory, which each successful choice updates.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher3.ConfigPage;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Page of the launcher wizard for an external launcher: the executable or script in the
 * distribution tree that serves as the launcher.
 */
public class ExternalLauncherExecutableScreen extends ConfigPage {
    private static final String screenName = ExternalLauncherExecutableScreen.class.getName();

    private JTextField executableField;
    private JButton browseButton;

    public ExternalLauncherExecutableScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.external.title", "Select the external executable");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        // A null launcher leaves the field as it was.
        if (launcher != null) {
            executableField.setText(launcher.getExternalFile(false));
        }
    }

    @Override
    protected void saveSettings() {
        // The launcher is then fetched with no null check, so saving needs one. The text is
        // trimmed before it is stored, so " bin/run.sh " becomes "bin/run.sh".
        super.saveSettings();
        ((LauncherWizard)getWizard()).getLauncher().setExternalFile(executableField.getText().trim());
    }

    @Override
    public boolean validateInput() {
        return checkNotEmpty(LauncherWizard.EXTERNAL_SELECTOR, executableField,
                Messages2.message("launcher.wizard.screen.external.required.message", "Please enter the external executable"));
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        executableField = new TextField();
        browseButton = FileChooserDialogs.createBrowseButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The listener calls chooseExecutable on each click. It is added here, after
        // createComponents has made the button.
        browseButton.addActionListener(e -> chooseExecutable());
    }

    /**
     * A null result leaves the field and the last directory unchanged.
     */
    private void chooseExecutable() {
        // The dialog is owned by the wizard and opens in the page's last directory.
        File selectedFile = FileChooserDialogs.chooseFile(getWizard(), getLastDirectory(),
                Messages2.message("launcher.wizard.screen.external.chooser.title", "Choose External Executable"), null, null);
        if (selectedFile != null) {
            // The parent directory is remembered so the next browse opens there; for
            // /opt/app/bin/run.sh that is /opt/app/bin.
            setLastDirectory(selectedFile.getParentFile());
            executableField.setText(selectedFile.getPath());
        }
    }

    @Override
    protected JPanel createContentPanel() {
        // wrap with no count wraps after the two columns of the column constraints. The
        // description spans both columns and ends its row, so the label and field share the row
        // below it.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(new DescriptionLabel(Messages2.text("launcher.wizard.screen.external.description",
                "Enter the path of an executable or script in the distribution tree. Its path is relative to the installation directory.")),
                "spanx, growx, wrap para");
        panel.add(new JLabel(Messages2.message("launcher.wizard.screen.external.executable.label", "Executable:")));
        // The decorated field and the browse button are combined into one component that fills the
        // growing column.
        panel.add(FileChooserDialogs.withBrowseButton(decorate(executableField), browseButton), "growx");
        return panel;
    }
}
