/*
 * Tunnel wizard variant that reaches the license server through an SSH connection, with header
 * texts that name the running application. The constructor stores the flag before calling init, so
 * allowsOpenSshMode already answers correctly if init consults it. Finishing is always allowed,
 * and an SshTunnelSettingsPanel is supplied as the extra panel.
 */
package com.welneria.internal.license;

import com.welneria.internal.InstallerApplication2;
import com.welneria.ssh.ui.TunnelWizard;
import com.welneria.ssh.ui.ExtraPanel;

import org.jetbrains.annotations.Nls;

public class SshTunnelLicenseOption extends TunnelWizard {
    private final boolean tunnelEnabled;

    public SshTunnelLicenseOption(boolean tunnelEnabled) {
        this.tunnelEnabled = tunnelEnabled;
        init();
    }

    @Nls
    @Override
    public String getWizardTitle() {
        return LicenseMessages.getMessage("licensing.direct.tunnel.header.label", "{0} will tunnel its connection to the license server through the SSH connection configured below.", new Object[]{InstallerApplication2.getInstance().getApplicationName()});
    }

    @Nls
    @Override
    public String getDirectLabel() {
        // The application name is passed as an argument, so translations can place it with {0}.
        return LicenseMessages.getMessage("licensing.direct.tunnel.description.label", "Choose this option if the license server is running on a remote server to which you can directly connect via SSH", new Object[]{InstallerApplication2.getInstance().getApplicationName()});
    }

    @Override
    public boolean canFinish() {
        return true;
    }

    @Override
    public ExtraPanel createExtraPanel() {
        return new SshTunnelSettingsPanel();
    }

    /**
     * Returns false, so this option is never auto-selected.
     */
    protected boolean isAutoSelected() {
        return false;
    }

    @Override
    protected boolean allowsOpenSshMode() {
        return this.tunnelEnabled;
    }
}
