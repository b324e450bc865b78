/*
 * The wizard's first page, where a radio group picks the tunnel mode. The DIRECT option takes its
 * label from the wizard, and the OpenSSH option is enabled only when the constructor allows it.
 * Each selection change writes the mode straight into the wizard's shared SshConfig. A real change
 * of mode also refreshes the verified hosts and the options page. When the wizard's index is
 * complete, the index and the navigation are rebuilt as well.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.ssh.config.SshConfig;
import com.welneria.ssh.config.TunnelMode;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class TunnelModePanel extends SshPageBase
{
    /**
     * Passed to the base page as this page's id.
     */
    private static final String CLASS_NAME = TunnelModePanel.class.getName();

    private final boolean allowOpenSsh;

    private EnumRadioGroup<TunnelMode> modeSelector;

    public TunnelModePanel(TunnelWizard wizard, boolean allowOpenSsh)
    {
        super(wizard, CLASS_NAME);
        this.allowOpenSsh = allowOpenSsh;
        initPage();
    }

    public TunnelMode getSelectedMode()
    {
        return modeSelector.getSelectedValue();
    }

    @Override
    protected String getTitle()
    {
        return SshMessages.message("choose.tunnel.mode.label", "Choose the tunnel mode");
    }

    @Override
    protected void initComponents()
    {
        super.initComponents();
        // The base page's header label is hidden on this page.
        headerLabel.setVisible(false);
        modeSelector = new EnumRadioGroup<>(TunnelMode.values())
        {
            @Override
            protected String getLabel(TunnelMode type)
            {
                String label =
                    switch (type)
                    {
                        case DIRECT -> getWizard().getDirectLabel();
                        // Every mode other than DIRECT keeps the radio group's default label.
                        default -> super.getLabel(type);
                    };
                return label;
            }
        };
        // The OpenSSH button stays in the group and is only disabled when allowOpenSsh is false.
        modeSelector.getButton(TunnelMode.OPENSSH).setEnabled(allowOpenSsh);
        modeSelector.addSelectionListener(e ->
        {
            TunnelWizard wizard = getWizard();
            SshConfig config = wizard.getConfig();
            // This comparison must run before saveSettings, which copies the selection into the
            // config; comparing afterwards would always find the two equal.
            boolean modeChanged = config.getTunnelMode() != modeSelector.getSelectedValue();
            saveSettings(config);
            if (modeChanged)
            {
                config.refreshVerifyHosts();
                wizard.refreshOptions();
            }
            // While the index is partial (the mode is not yet settled), the index and navigation
            // are left as they are.
            if (!wizard.isPartialIndex())
            {
                wizard.updateIndex();
                wizard.updateNavigation();
            }
        });
    }

    @Override
    protected JPanel buildPanel()
    {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new HtmlLabel(SshMessages.html("tunnel.mode.info",
            "Please choose the type of SSH connection that you want to configure." +
                "<p>The fastest and most reliable mode is the built-in SSH mode. For more complex situations," +
                " JProfiler can set up a tunnel with your locally installed OpenSSH client.</p>")), "growx, wrap para");
        modeSelector.addTo(panel);
        return panel;
    }

    @Override
    protected boolean isInitialPage()
    {
        // Marks this page as the wizard's starting page.
        return true;
    }

    @Override
    protected void loadSettings(SshConfig config)
    {
        modeSelector.setSelectedValue(config.getTunnelMode());
    }

    @Override
    protected void saveSettings(SshConfig config)
    {
        config.setTunnelMode(modeSelector.getSelectedValue());
    }
}
