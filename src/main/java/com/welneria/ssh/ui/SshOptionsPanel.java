/*
 * Options page that edits two SshConfig values: whether SSH host keys are verified and which known
 * hosts file is used. The known hosts label, field, browse button and tunnel note are tied to the
 * verify checkbox, and a known hosts path is required only while that checkbox is selected. The
 * browse button opens a file chooser in the user's .ssh directory, or in the home directory when
 * .ssh is absent, and writes the chosen path into the field. updateTunnelNote shows the note only
 * when the tunnel mode is not DIRECT.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.text.TextField;
import com.welneria.ssh.config.SshConfig;
import com.welneria.ssh.config.TunnelMode;
import com.install4j.runtime.filechooser.FileChooser;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Panel to configure the SSH options.
 */
public class SshOptionsPanel extends SshPageBase {

    public static final String VERIFY_HOSTS_NAME = "verifyHostsCheckboxName";
    public static final String KNOWN_HOSTS_NAME = "knownHostsTextFieldName";
    /**
     * Used both as this page's id and as the first argument of checkNotEmpty; it holds the same
     * string as SshHostPage's options field name.
     */
    private static final String SSH_OPTIONS_NAME = "sshOptions";

    private JCheckBox verifyHostsCheckBox;
    private JTextField knownHostsField;
    private JButton browseKnownHostsButton;
    private DescriptionLabel tunnelNoteLabel;

    public SshOptionsPanel(TunnelWizard wizard) {
        super(wizard, SSH_OPTIONS_NAME);
        initPage();
    }

    @Override
    protected void loadSettings(SshConfig sshConfig) {
        verifyHostsCheckBox.setSelected(sshConfig.isVerifyHosts());
        knownHostsField.setText(sshConfig.getKnownHosts());
    }

    @Override
    protected void saveSettings(SshConfig sshConfig) {
        sshConfig.setVerifyHosts(verifyHostsCheckBox.isSelected());
        // The path is trimmed on save but loaded back as stored.
        sshConfig.setKnownHosts(knownHostsField.getText().trim());
    }

    @Override
    protected String getTitle() {
        return SshMessages.message("ssh.options.label", "SSH options");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        verifyHostsCheckBox = new JCheckBox(SshMessages.message("verify.hosts.label", "Verify SSH hosts"));
        verifyHostsCheckBox.setName(VERIFY_HOSTS_NAME);

        knownHostsField = new TextField();
        knownHostsField.setName(KNOWN_HOSTS_NAME);
        browseKnownHostsButton = FileChooserDialogs.createBrowseButton();

        tunnelNoteLabel = new DescriptionLabel(SshMessages.message("known.hosts.tunnel.label",
                "All hosts in the SSH tunnel must be contained in the selected known hosts file."));
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The browse listener is attached after the base listeners have been bound.
        browseKnownHostsButton.addActionListener(e -> browseKnownHosts());
    }

    private void browseKnownHosts() {
        // The start directory is computed again on every click, so the folder from a previous
        // selection is not remembered; when .ssh is missing, the chooser falls back to its parent,
        // the home directory.
        File knownHostsDir = new File(System.getProperty("user.home"), ".ssh");
        if (!knownHostsDir.exists()) {
            knownHostsDir = knownHostsDir.getParentFile();
        }
        FileChooser knownHostsChooser = FileChooser.create().parent(getDialogParent()).
                currentDirectory(knownHostsDir);
        if (knownHostsChooser.select()) {
            // The full path of the chosen file replaces the field text as is.
            knownHostsField.setText(knownHostsChooser.getSelectedFile().getPath());
        }
    }

    @Override
    public void updateTunnelNote() {
        super.updateTunnelNote();
        // This only decides visibility; whether the note is enabled still follows the verify
        // checkbox set in buildPanel.
        tunnelNoteLabel.setVisible(getWizard().getConfig().getTunnelMode() != TunnelMode.DIRECT);
    }

    @Override
    public boolean validateInput() {
        // With verification off, the known hosts field is not checked at all; the base checks run
        // only when this check passes or is skipped.
        return (!verifyHostsCheckBox.isSelected() ||
                checkNotEmpty(SSH_OPTIONS_NAME, knownHostsField, SshMessages.message("enter.known.hosts.file.alert",
                        "Please enter the known hosts file"))) &&
                super.validateInput();
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        LayoutHelper.addWithInfoConstrained(verifyHostsCheckBox, "spanx", panel, SshMessages.message("verify.host.keys.label",
                "SSH can verify host keys against locally stored fingerprints of the key to prevent man-in-the-middle attacks."));

        // One indent gap string is shared by the label and the note so that both line up under the
        // checkbox text.
        String spaceBetween = "gapleft " + Theme.getIndent();
        panel.add(BorderUtil.enableWhenSelected(new JLabel(SshMessages.message("known.hosts.file.label", "Known hosts file:")), verifyHostsCheckBox), spaceBetween);
        panel.add(BorderUtil.enableWhenSelected(knownHostsField, verifyHostsCheckBox), "growx, split");
        panel.add(BorderUtil.enableWhenSelected(browseKnownHostsButton, verifyHostsCheckBox), "gapleft 0, wrap para");
        // In MigLayout, hidemode 3 makes the hidden note take no space, so the layout closes up
        // when updateTunnelNote hides it.
        panel.add(BorderUtil.enableWhenSelected(tunnelNoteLabel, verifyHostsCheckBox), "hidemode 3, spanx, growx, " + spaceBetween);

        return panel;
    }
}
