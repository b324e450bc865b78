/*
 * Connection panel for a floating license server, built on ConnectionConfigPanel. It offers only
 * the SSH and UNSECURE connection types and uses default port 11862. load fills the panel from a
 * LicenseInfo, taking the server address from the license key when that is a floating key. save
 * writes the remote type, the server address as the floating key, and the SSH settings back to the
 * LicenseInfo.
 */
package com.welneria.internal.license;

import java.util.EnumSet;

import org.jetbrains.annotations.Nls;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.ssh.config.RemoteType;
import com.welneria.ssh.config.SshConfig;
import com.welneria.ssh.ui.ConnectionConfigPanel;
import com.welneria.ssh.ui.TunnelWizard;

public class LicenseServerPanel extends ConnectionConfigPanel {
    private final boolean sshEnabled;

    public LicenseServerPanel(boolean sshEnabled) {
        super(null, ConnectionConfigPanel.LayoutMode.COMPACT, false);
        // Assigned before initPanel so that createTunnelWizard, which reads it, sees the
        // constructor argument if it is called during initPanel.
        this.sshEnabled = sshEnabled;
        initPanel();
    }

    /**
     * Shows the floating licence server settings stored in the licence.
     */
    public void load(LicenseInfo licenseInfo) {
        // A floating key, for example one given on the command line, holds the server itself.
        String key = licenseInfo.getKey().trim();
        // For a floating key the address is the key with FLOATING_PREFIX removed; otherwise the
        // stored floating key is shown.
        setServerAddress(LicenseInfo.isFloatingKey(key) ? key.substring(LicenseInfo.FLOATING_PREFIX.length()) : licenseInfo.getFloatingKey());
        setSshConfig(licenseInfo.getSshConfig().copy());
        setRemoteType(licenseInfo.getRemoteType());
    }

    /**
     * Stores the entered settings in the licence; the floating key is then the server address.
     */
    public void save(LicenseInfo licenseInfo) {
        licenseInfo.setRemoteType(getRemoteType());
        licenseInfo.setFloatingKey(getServerAddress());
        // The cast requires the copy of the panel's SSH config to be a LicenseSshConfig, the type
        // createSshConfig creates; any other type throws ClassCastException.
        licenseInfo.setSshConfig((LicenseSshConfig)getSshConfig().copy());
    }

    @Override
    protected boolean isOptional() {
        return false;
    }

    @Override
    protected EnumSet<RemoteType> getRemoteTypes() {
        return EnumSet.of(RemoteType.SSH, RemoteType.UNSECURE);
    }

    @Override
    protected @Nls
    String getDescription() {
        return "";
    }

    @Override
    protected @Nls @NonLocalized String getDirectDescription() {
        return LicenseMessages.html("connection.config.license.server.direct",
                "Enter the host name or the IP address where the floating license server has been installed." +
                        "<p>" +
                        "If the license server has been started with a non-default port (the default port is 11862), that port has to be appended after the host name, for example <tt>hostname:1234</tt>." +
                        "</p>" +
                        "<p>" +
                        "Please make sure that no firewall blocks this port between your computer to the license server." +
                        "</p>");
    }

    @Override
    protected @Nls @NonLocalized String getSshDescription() {
        return LicenseMessages.html("connection.config.license.server.ssh",
                "Configure an SSH tunnel to the machine where the floating license server has been installed.");
    }

    @Override
    protected String getPortSeparator() {
        // Separates host and port, as in the hostname:1234 example of the direct description.
        return ":";
    }

    @Override
    protected int getDefaultPort() {
        // Matches the port in the direct description text, in LicenseServerPortPanel and in
        // LicenseSshConfig.
        return 11862;
    }

    @Override
    protected SshConfig createSshConfig() {
        return new LicenseSshConfig();
    }

    @Override
    protected TunnelWizard createTunnelWizard() {
        return new SshTunnelLicenseOption(sshEnabled);
    }
}
