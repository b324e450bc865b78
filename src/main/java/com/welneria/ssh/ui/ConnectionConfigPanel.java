package com.welneria.ssh.ui;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.ssh.config.RemoteType;
import com.welneria.ssh.config.SshConfig;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of a connection to a server: either directly to "host" or "host:port", or through an
 * SSH tunnel that is edited with a TunnelWizard. Subclasses supply the texts, the default port and
 * the kinds of connections offered, and call {@link #initPanel()} at the end of their constructor.
 */
public abstract class ConnectionConfigPanel extends JPanel {

    /**
     * COMPACT puts the connection types in one row and leaves out the general description.
     */
    public enum LayoutMode {
        COMPACT,
        FULL
    }

    private final Component parent;
    private final LayoutMode layoutMode;
    private final boolean showBorderTitle;

    private EnumRadioGroup<RemoteType> typeSelector;
    private JTextField addressField;
    private StyledLabel sshLabel;
    private JButton sshButton;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private SshConfig sshConfig;

    /**
     * @param parent          the component the tunnel wizard is shown for, or null
     * @param showBorderTitle whether the panel is framed with the description as its title
     */
    protected ConnectionConfigPanel(@Nullable Component parent, @NotNull LayoutMode layoutMode, boolean showBorderTitle) {
        this.parent = parent;
        this.layoutMode = layoutMode;
        this.showBorderTitle = showBorderTitle;
    }

    /**
     * Whether the connection may be left empty.
     */
    protected abstract boolean isOptional();

    protected abstract EnumSet<RemoteType> getRemoteTypes();

    @Nls
    protected abstract String getDescription();

    @Nls
    @NonLocalized
    protected abstract String getDirectDescription();

    @Nls
    @NonLocalized
    protected abstract String getSshDescription();

    /**
     * The character between host and port in a direct address.
     */
    protected abstract String getPortSeparator();

    protected abstract int getDefaultPort();

    protected abstract SshConfig createSshConfig();

    protected abstract TunnelWizard createTunnelWizard();

    /**
     * Creates and lays out the components.
     */
    protected void initPanel() {
        sshConfig = createSshConfig();
        EnumSet<RemoteType> remoteTypes = getRemoteTypes();
        typeSelector = new EnumRadioGroup<>(remoteTypes);
        addressField = new JTextField(30);
        addressField.setName("serverAddress");
        sshLabel = new StyledLabel();
        sshButton = new JButton(SshMessages.message("edit.ssh.tunnel.action", "Edit SSH Tunnel ..."));
        sshButton.setName("editSshTunnel");

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        JPanel directPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        directPanel.add(addressField, "growx");
        directPanel.add(new HtmlLabel(getDirectDescription()), "growx");
        JPanel sshPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow][]"));
        sshPanel.add(sshLabel, "growx");
        sshPanel.add(sshButton);
        sshPanel.add(new HtmlLabel(getSshDescription()), "growx, spanx");
        cardPanel.add(directPanel, RemoteType.UNSECURE.name());
        cardPanel.add(sshPanel, RemoteType.SSH.name());
        cardPanel.add(new JPanel(), RemoteType.LOCAL.name());

        setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        String description = getDescription();
        if (layoutMode == LayoutMode.FULL && description != null && !description.isEmpty()) {
            if (showBorderTitle) {
                setBorder(javax.swing.BorderFactory.createTitledBorder(description));
            } else {
                add(new DescriptionLabel(description), "growx");
            }
        }
        JPanel typePanel = new JPanel(new MigLayout("insets 0" + (layoutMode == LayoutMode.COMPACT ? "" : ", wrap")));
        for (RemoteType type : remoteTypes) {
            typePanel.add(typeSelector.getButton(type));
        }
        if (remoteTypes.size() > 1) {
            add(typePanel);
        }
        add(cardPanel, "growx");

        typeSelector.setSelected(remoteTypes.contains(RemoteType.UNSECURE) ? RemoteType.UNSECURE : remoteTypes.iterator().next());
        for (RemoteType type : remoteTypes) {
            typeSelector.getButton(type).addActionListener(e -> updateCard());
        }
        sshButton.addActionListener(e -> editTunnel());
        updateCard();
        updateSshLabel();
    }

    private void updateCard() {
        cardLayout.show(cardPanel, getRemoteType().name());
    }

    private void updateSshLabel() {
        StyledLabelBuilder.setStyledText(sshLabel, sshConfig.getDisplayText());
    }

    private void editTunnel() {
        TunnelWizard wizard = createTunnelWizard();
        SshConfig copy = sshConfig.copy();
        wizard.setConfig(copy);
        if (parent != null) {
            wizard.setLocationRelativeTo(parent);
        }
        wizard.setVisible(true);
        if (!wizard.isCancelled()) {
            sshConfig = wizard.getConfig();
            updateSshLabel();
        }
    }

    @NotNull
    public RemoteType getRemoteType() {
        RemoteType selected = typeSelector.getSelected();
        return selected == null ? RemoteType.UNSECURE : selected;
    }

    public void setRemoteType(@NotNull RemoteType remoteType) {
        if (getRemoteTypes().contains(remoteType)) {
            typeSelector.setSelected(remoteType);
            updateCard();
        }
    }

    /**
     * The direct address as entered ("host" or "host:port"), trimmed; for an SSH tunnel the
     * target host and port as seen from the last SSH host.
     */
    @NotNull
    public String getServerAddress() {
        if (getRemoteType() == RemoteType.SSH) {
            return sshConfig.isUnconfigured() ? "" : sshConfig.getHostName() + getPortSeparator() + sshConfig.getPort();
        }
        return addressField.getText().trim();
    }

    public void setServerAddress(@Nullable String address) {
        addressField.setText(address == null ? "" : address);
    }

    /**
     * The host of the direct address, without the port.
     */
    @NotNull
    public String getHost() {
        String address = getServerAddress();
        int index = address.lastIndexOf(getPortSeparator());
        return index > 0 ? address.substring(0, index) : address;
    }

    /**
     * The port of the direct address, or the default port if none is given or it is not a number.
     */
    public int getPort() {
        String address = getServerAddress();
        int index = address.lastIndexOf(getPortSeparator());
        if (index > 0) {
            try {
                return Integer.parseInt(address.substring(index + getPortSeparator().length()).trim());
            } catch (NumberFormatException e) {
                return getDefaultPort();
            }
        }
        return getDefaultPort();
    }

    @NotNull
    public SshConfig getSshConfig() {
        return sshConfig;
    }

    public void setSshConfig(@NotNull SshConfig sshConfig) {
        this.sshConfig = sshConfig;
        updateSshLabel();
    }

    /**
     * Whether the settings are complete: an optional connection may be empty.
     */
    public boolean isComplete() {
        return isOptional() || !getServerAddress().isEmpty();
    }

    /**
     * Moves the focus to the field of the selected connection type.
     */
    public void focusField() {
        if (getRemoteType() == RemoteType.SSH) {
            sshButton.requestFocus();
        } else {
            addressField.requestFocus();
        }
    }
}
