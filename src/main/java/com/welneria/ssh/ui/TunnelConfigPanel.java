/*
 * A wizard page that edits the list of tunnel entries, plus an optional extra panel obtained from
 * the wizard. On load, settings flow from SshConfig into the entry list; on save, they flow back.
 * The extra panel takes part in both only when the wizard returned one. Validation first requires
 * a non-empty, valid entry list, then checks the extra panel and finally the base page.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.gui.InvalidDataHandler;
import com.welneria.ssh.config.SshConfig;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class TunnelConfigPanel extends SshPageBase
{
    private static final String TUNNEL_CONFIG_ID = "tunnelConfig";

    private EntryListPanel entryList;
    private ExtraPanel extraPanel;

    public TunnelConfigPanel(TunnelWizard wizard)
    {
        super(wizard, TUNNEL_CONFIG_ID);
        initPage();
    }

    @Override
    protected String getTitle()
    {
        return SshMessages.message("configure.ssh.tunnel.label", "Configure the SSH tunnel");
    }

    @Override
    protected void initComponents()
    {
        super.initComponents();
        entryList = new EntryListPanel(this);
        // The wizard's default createExtraPanel returns null, and that null is exactly what
        // isExtraPanelShown tests.
        extraPanel = getWizard().createExtraPanel();
    }

    @Override
    protected JPanel buildPanel()
    {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[grow]"));
        panel.add(new JLabel(SshMessages.message("tunnel.steps.label", "SSH tunnel steps:")));
        // The entry list takes the growing row, while the extra panel below it grows only
        // horizontally.
        panel.add(entryList, "grow");
        if (isExtraPanelShown())
        {
            panel.add(extraPanel, "growx");
        }
        return panel;
    }

    @Override
    protected void loadSettings(SshConfig config)
    {
        entryList.setElements(config.getEntries());
        if (isExtraPanelShown())
        {
            extraPanel.loadSettings(config);
        }
    }

    @Override
    protected void saveSettings(SshConfig config)
    {
        config.setEntries(entryList.getElements());
        if (isExtraPanelShown())
        {
            extraPanel.saveSettings(config);
        }
    }

    private boolean isExtraPanelShown()
    {
        return extraPanel != null;
    }

    public void selectTunnelConfig()
    {
        showCard(TUNNEL_CONFIG_ID);
    }

    @Override
    public boolean validateInput()
    {
        // Short-circuits in order: entries, then the extra panel if present, then the base page.
        // The first failing check stops the later ones from running.
        return validateEntries()
            && (!isExtraPanelShown() || extraPanel.validateInput((InvalidDataHandler) this))
            && super.validateInput();
    }

    private boolean validateEntries()
    {
        if (entryList.getElements().isEmpty())
        {
            // When the page is not on screen, its card is brought up first so that the error can
            // be shown against the entry list.
            if (!isShowing())
            {
                selectTunnelConfig();
            }
            showError(SshMessages.message("configure.ssh.tunnel.entries.alert", "Please configure the SSH tunnel entries"), entryList);
            return false;
        }
        // A non-empty list must still pass the entry list panel's own per-element checks.
        return entryList.validateElements();
    }
}
