/*
 * Port settings panel for the license server, with a fixed label and the same default port, 11862,
 * as LicenseServerPanel.
 */
package com.welneria.internal.license;

import org.jetbrains.annotations.NotNull;

import com.welneria.ssh.ui.PortConfigPanel;

public class LicenseServerPortPanel extends PortConfigPanel {
    @Override
    protected @NotNull String getPortLabel() {
        return "License server port:";
    }

    @Override
    protected int getDefaultPort() {
        return 11862;
    }
}
