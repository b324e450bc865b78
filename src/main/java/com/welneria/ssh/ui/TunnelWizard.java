/*
 * An abstract dialog that edits an SshConfig in steps. It starts with a mode page, then shows one
 * page for the chosen mode (direct host, multi-hop tunnel or OpenSSH), followed by an options page
 * for every mode except OpenSSH. Subclasses supply the title and direct label, and can enable
 * OpenSSH or add extra panels. The index stays partial, with only the mode step, until
 * originalMode is set from a configured config or on the defineRest step; buildIndex then adds
 * that mode's steps. Any property change on the config marks the wizard modified, so finish asks
 * before discarding changes.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.ConfirmChoice;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.wizard.WizardListener;
import com.welneria.internal.wizard.WizardDialog;
import com.welneria.ssh.config.SshConfig;
import com.welneria.ssh.config.TunnelMode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jetbrains.annotations.Nls;

public abstract class TunnelWizard extends WizardDialog implements WizardListener, PropertyChangeListener
{
    public static final String WIZARD_KEY = "sshTunnelWizard";

    public static final String TUNNEL_MODE_KEY = "tunnelMode";
    public static final String DIRECT_CONFIG_KEY = "directConfig";
    public static final String TUNNEL_CONFIG_KEY = "tunnelConfig";
    public static final String OPEN_SSH_CONFIG_KEY = "openSshConfig";
    public static final String SSH_OPTIONS_KEY = "sshOptions";

    /**
     * Listened to from setConfig until the dialog is hidden.
     */
    private SshConfig config;
    /**
     * Stays false until createContent has built the pages; until then buildIndex must not add
     * pages that do not exist yet.
     */
    private boolean created = false;
    private boolean cancelled = false;
    private boolean modified = false;

    private TunnelModePanel modePanel;
    private DirectConfigPanel directPanel;
    private TunnelConfigPanel tunnelPanel;
    private SshHostPage openSshPanel;
    private SshOptionsPanel optionsPanel;
    /**
     * A null value means the mode is not settled: the index stays partial and the title carries no
     * mode.
     */
    private TunnelMode originalMode;

    public TunnelWizard()
    {
        // The empty title is replaced right away by updateTitle.
        super(null, "");
        updateTitle();
    }

    @Nls
    abstract public String getWizardTitle();

    @Nls
    abstract public String getDirectLabel();

    public SshConfig getConfig()
    {
        return config;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /**
     * Requires createContent to have run first, because every page's loadSettings is called here.
     */
    public void setConfig(SshConfig config)
    {
        this.config = config;
        config.addPropertyChangeListener(this);
        modePanel.loadSettings(config);
        directPanel.loadSettings(config);
        tunnelPanel.loadSettings(config);
        openSshPanel.loadSettings(config);
        optionsPanel.loadSettings(config);
        cancelled = false;
        // Reset after the pages load, so any property changes fired while loading do not count as
        // edits.
        modified = false;
        resetWizard();
        showScreen(TUNNEL_MODE_KEY);
        // Only a configured config fixes the mode up front and so yields a full index; an
        // unconfigured one leaves originalMode as it was.
        if (!config.isUnconfigured())
        {
            originalMode = config.getTunnelMode();
        }
        updateIndex();
    }

    private void updateTitle()
    {
        setWizardTitle(buildTitle());
    }

    @Nls
    private String buildTitle()
    {
        String header = SshMessages.message("edit.ssh.tunnel.title", "Edit SSH Tunnel");
        if (originalMode == null)
            return header;

        // For example, "Edit SSH Tunnel - " followed by the string form of the mode.
        return header + " - " + originalMode;
    }

    @Override
    protected String getDefaultButton()
    {
        // With a config loaded and a full index, the second entry of getButtonOrder becomes the
        // default button.
        return config != null && !isPartialIndex() ? getButtonOrder().get(1) : super.getDefaultButton();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        modified = true;
    }

    @Override
    public void finish()
    {
        // The question is asked only after a change. Answering NO returns early and keeps the
        // dialog open.
        if (modified && InstallerApplication2.getInstance().selectOption(this, SwingMessages.getMessageRef("confirm.cancel.alert"),
            SshMessages.message("confirm.ssh.config.cancel.message", "Discard all changes to the SSH configuration?"),
            ConfirmChoice.YES, ConfirmChoice.NO, 3) == ConfirmChoice.NO)
            return;
        // Any finish that gets past the question marks the wizard cancelled before the base finish
        // runs.
        cancelled = true;
        super.finish();
    }

    @Override
    public void setVisible(boolean b)
    {
        // Hiding the dialog detaches the listener, so later config changes no longer mark this
        // wizard modified.
        if (!b && config != null)
        {
            config.removePropertyChangeListener(this);
        }
        super.setVisible(b);
    }

    @Override
    protected String getWizardId()
    {
        return WIZARD_KEY;
    }

    @Override
    protected void buildIndex()
    {
        updateTitle();
        // The index is partial whenever the mode is not settled.
        setPartialIndex(originalMode == null);
        addIndexEntry(TUNNEL_MODE_KEY, SshMessages.message("tunnel.mode.index.label", "Tunnel mode"));
        // the mode specific steps are only added once the mode is known
        if (!isPartialIndex() && config != null)
        {
            TunnelMode mode = config.getTunnelMode();
            switch (mode)
            {
                case DIRECT -> addIndexEntry(DIRECT_CONFIG_KEY, SshMessages.message("configure.ssh.host.index.label", "Configure SSH host"));
                case MULTI_HOP -> addIndexEntry(TUNNEL_CONFIG_KEY, SshMessages.message("configure.ssh.tunnel.index.label", "Configure SSH tunnel"));
                case OPENSSH -> addIndexEntry(OPEN_SSH_CONFIG_KEY, SshMessages.message("configure.openssh.index.label", "Configure OpenSSH"));
                // Reached only for a mode not handled above; the exception message is the mode's
                // name.
                default -> throw new RuntimeException(mode.name());
            }
            if (mode != TunnelMode.OPENSSH)
            {
                addIndexEntry(SSH_OPTIONS_KEY, SshMessages.messageRef("ssh.options.label"));
            }
        }
        // Before createContent finishes, created is still false and createPanels adds the pages
        // itself.
        if (created)
        {
            addPanels();
        }
    }

    @Override
    protected boolean supportsPartial()
    {
        return true;
    }

    @Override
    protected void createContent()
    {
        super.createContent();
        createPanels();
        created = true;
    }

    private void createPanels()
    {
        // allowsOpenSshMode is read only once, here, when the mode page is built.
        modePanel = new TunnelModePanel(this, allowsOpenSshMode());
        directPanel = new DirectConfigPanel(this);
        tunnelPanel = new TunnelConfigPanel(this);
        openSshPanel = new SshHostPage(this);
        optionsPanel = new SshOptionsPanel(this);
        addPanels();
    }

    protected boolean allowsOpenSshMode()
    {
        return false;
    }

    private void addPanels()
    {
        addPage(modePanel);
        addPage(directPanel);
        addPage(tunnelPanel);
        addPage(openSshPanel);
        addPage(optionsPanel);
        // The mode page is added as a page but is not registered under a key here.
        registerPage(directPanel, DIRECT_CONFIG_KEY);
        registerPage(tunnelPanel, TUNNEL_CONFIG_KEY);
        registerPage(openSshPanel, OPEN_SSH_CONFIG_KEY);
        registerPage(optionsPanel, SSH_OPTIONS_KEY);
    }

    @Override
    public void onStepChanged(String cardName)
    {
        switch (cardName)
        {
            case TUNNEL_MODE_KEY ->
            {
                // Returning to the mode step unsettles the mode and shrinks the index back to the
                // mode step alone.
                originalMode = null;
                updateIndex();
                modePanel.activate();
            }
            case DIRECT_CONFIG_KEY -> directPanel.activate();
            case TUNNEL_CONFIG_KEY -> tunnelPanel.activate();
            case OPEN_SSH_CONFIG_KEY -> openSshPanel.activate();
            case SSH_OPTIONS_KEY -> optionsPanel.activate();
            // Fixes the selected mode, rebuilds the full index with that mode's steps, and
            // advances to the next step.
            case "defineRest" ->
            {
                originalMode = modePanel.getSelectedMode();
                updateIndex();
                goNext();
            }
        }
    }

    public void refreshOptions()
    {
        // Called by TunnelModePanel after the mode changes, so the options page shows the config's
        // current options.
        optionsPanel.loadSettings(config);
    }

    public boolean canFinish()
    {
        return false;
    }

    public ExtraPanel createExtraPanel()
    {
        // A null result means TunnelConfigPanel shows no extra panel.
        return null;
    }

    /**
     * Hook for subclasses: options shown on the OpenSSH page. The default shows none.
     */
    public ExtraPanel getEmbeddedOptionsPanel()
    {
        return null;
    }

    /**
     * The wizard title as an HTML paragraph, shown at the top of the OpenSSH page.
     */
    public String getHeaderHtml()
    {
        // The title is HTML-escaped before it is wrapped in a paragraph.
        return "<p>" + com.welneria.internal.html.HtmlUtil.escape(getWizardTitle()) + "</p>";
    }

    @Override
    protected int getDialogHeight()
    {
        // The dialog has a fixed size of 750 by 550.
        return 550;
    }

    @Override
    protected int getDialogWidth()
    {
        return 750;
    }
}
