package com.welneria.ssh.ui;

import com.welneria.internal.gui.InvalidDataHandler;
import com.welneria.ssh.config.SshConfig;

import javax.swing.JPanel;

/**
 * Additional settings that a TunnelWizard subclass shows below the tunnel configuration.
 */
public abstract class ExtraPanel extends JPanel {

    public abstract void loadSettings(SshConfig config);

    public abstract void saveSettings(SshConfig config);

    /**
     * Checks the input; the first problem goes to the handler and false is returned.
     */
    public abstract boolean validateInput(InvalidDataHandler handler);
}
