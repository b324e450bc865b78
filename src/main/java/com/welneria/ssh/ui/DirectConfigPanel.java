/*
 * Wizard page that edits only the first host entry of an SshConfig, together with an optional
 * extra panel that the wizard supplies. loadSettings fills the fields from the config, and
 * saveSettings writes them back. validateInput checks the fields, then the extra panel, then the
 * base page.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.util.ValidationResult;
import com.welneria.ssh.config.HostEntry;
import com.welneria.ssh.config.SshConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard page for direct mode: the one SSH host, with an optional extra panel supplied by the
 * wizard.
 */
public class DirectConfigPanel extends SshPageBase {
    private static final String PAGE_ID = TunnelWizard.DIRECT_CONFIG_KEY;

    private SshCredentialsPanel credentialsPanel;
    private ExtraPanel extraPanel;

    public DirectConfigPanel(TunnelWizard wizard) {
        super(wizard, PAGE_ID);
        initPage();
    }

    @Override
    protected String getTitle() {
        return SshMessages.message("configure.ssh.host.label", "Configure the SSH host");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Any edit in the fields marks the whole wizard as modified.
        credentialsPanel = new SshCredentialsPanel(null, () -> getWizard().setModified(true));
        // Can be null, so every later use checks it first.
        extraPanel = getWizard().createExtraPanel();
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(credentialsPanel, "growx, wrap para");
        if (extraPanel != null) {
            panel.add(extraPanel, "growx");
        }
        return panel;
    }

    /**
     * Shows the first host entry, or an empty one with the default key file.
     */
    @Override
    protected void loadSettings(SshConfig config) {
        HostEntry entry;
        if (config.getEntries().isEmpty()) {
            // The new entry is only shown in the fields; nothing is added to the config until
            // saveSettings runs.
            entry = new HostEntry();
            entry.detectPrivateKey();
        } else {
            entry = config.getEntries().getFirst();
        }
        credentialsPanel.loadFields(entry);
        if (extraPanel != null) {
            extraPanel.loadSettings(config);
        }
    }

    /**
     * Stores the host as the first entry; further entries of a multi-hop configuration are kept.
     */
    @Override
    protected void saveSettings(SshConfig config) {
        // The list is a shallow copy, so the first entry is the config's own object; saveFields
        // updates it in place, and entries after it pass through unchanged.
        List<HostEntry> entries = new ArrayList<>(config.getEntries());
        HostEntry entry = entries.isEmpty() ? new HostEntry() : entries.getFirst();
        credentialsPanel.saveFields(entry);
        // Only a newly created entry is appended; an existing first entry is already in the list.
        if (entries.isEmpty()) {
            entries.add(entry);
        }
        config.setEntries(entries);
        if (extraPanel != null) {
            extraPanel.saveSettings(config);
        }
    }

    @Override
    public boolean validateInput() {
        // The fields are validated through a throwaway entry, so invalid input never reaches the
        // config.
        HostEntry entry = new HostEntry();
        credentialsPanel.saveFields(entry);
        ValidationResult result = entry.validate();
        if (result != null) {
            // Brings this page forward so the error refers to fields the user can see.
            if (!isShowing()) {
                showCard(PAGE_ID);
            }
            invalidData(result.getMessage(), null);
            // The key names the field at fault, so the focus moves there.
            if (result.getKey() != null) {
                credentialsPanel.focusField(result.getKey());
            }
            return false;
        }
        // Short-circuits: the base check runs only when the extra panel is absent or accepts the
        // input.
        return (extraPanel == null || extraPanel.validateInput(this)) && super.validateInput();
    }
}
