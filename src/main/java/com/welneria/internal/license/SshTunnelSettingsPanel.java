/*
 * Edits where the licence SSH tunnel leads: a host field and a port panel that map to the host
 * name and port of an SshConfig. loadSettings copies both values into the fields. validateInput
 * refuses a blank host, and saveSettings writes the trimmed host and the port back to the same
 * config.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.InvalidDataHandler;
import com.welneria.ssh.config.SshConfig;
import com.welneria.ssh.ui.ExtraPanel;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The target of the tunnel: host and port of the floating license server as seen from the last
 * SSH host. The host is usually that SSH host itself (127.0.0.1).
 */
public class SshTunnelSettingsPanel extends ExtraPanel {
    private final JTextField hostField = new JTextField(20);
    private final LicenseServerPortPanel portPanel = new LicenseServerPortPanel();

    public SshTunnelSettingsPanel() {
        setLayout(new MigLayout("insets 0, wrap", "[][grow]"));
        hostField.setName("licenseServerHost");
        add(new JLabel(LicenseMessages.message("license.server.host.label", "License server host:")));
        add(hostField, "growx");
        add(portPanel, "spanx");
    }

    @Override
    public void loadSettings(SshConfig config) {
        hostField.setText(config.getHostName());
        portPanel.setPort(config.getPort());
    }

    @Override
    public void saveSettings(SshConfig config) {
        // Trimming here matches the blank check in validateInput, so surrounding spaces are never
        // stored in the config.
        config.setHostName(hostField.getText().trim());
        config.setPort(portPanel.getPort());
    }

    @Override
    public boolean validateInput(InvalidDataHandler handler) {
        // Only the host is checked here, and a host made only of spaces counts as empty.
        if (hostField.getText().trim().isEmpty()) {
            handler.invalidData(LicenseMessages.message("enter.license.server.host.alert", "Please enter the host of the license server."), hostField);
            return false;
        }
        return true;
    }
}
