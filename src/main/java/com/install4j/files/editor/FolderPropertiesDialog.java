/*
 * Dialog with a checkbox that turns on an overridden unix mode and a text field for that mode; the
 * field is enabled only while the box is checked. Callers fill it through setExecutable and
 * setPermissions. After OK they read isExecutable and getPermissions, which returns the trimmed
 * text.
 */
package com.install4j.files.editor;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.build.Messages2;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the unix mode of a folder in the distribution tree. Unless the mode is overridden, the
 * default directory mode of the file options applies.
 */
public class FolderPropertiesDialog extends BaseDialog {
    private JCheckBox executableCheckBox;
    private JTextField permissionsField;

    public FolderPropertiesDialog(Window owner) {
        super(owner);
        initDialog();
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("files.folderProperties.title", "Folder Properties");
    }

    @Override
    protected void setupControls() {
        // The controls are created here rather than in field initializers. createCenterPanel
        // places these fields, so it relies on this method having run first.
        super.setupControls();
        executableCheckBox = new JCheckBox(Messages2.message("files.folderProperties.overrideMode.label", "Override default directory mode"));
        permissionsField = new JTextField(6);
        // Keeps the field's enabled state in step with the user's clicks on the box.
        executableCheckBox.addActionListener(e -> permissionsField.setEnabled(executableCheckBox.isSelected()));
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));
        panel.add(executableCheckBox, "spanx");
        panel.add(new JLabel(Messages2.message("files.folderProperties.mode.label", "Unix mode:")), "gapleft 20");
        panel.add(permissionsField);
        return panel;
    }

    @Override
    protected void doOk() {
        // The mode is an octal number of three or four digits, such as 755.
        if (executableCheckBox.isSelected() && !permissionsField.getText().trim().matches("[0-7]{3,4}")) {
            // An invalid mode keeps the dialog open with the field focused. For example, "75" and
            // "758" fail, while "0755" and " 644 " (after trimming) pass. With the box unchecked,
            // any text is accepted.
            permissionsField.requestFocus();
            return;
        }
        super.doOk();
    }

    public boolean isExecutable() {
        return executableCheckBox.isSelected();
    }

    public void setExecutable(boolean executable) {
        executableCheckBox.setSelected(executable);
        // setSelected does not fire the action listener, so the field is enabled or disabled here
        // explicitly.
        permissionsField.setEnabled(executable);
    }

    public String getPermissions() {
        return permissionsField.getText().trim();
    }

    public void setPermissions(String permissions) {
        permissionsField.setText(permissions);
    }
}
