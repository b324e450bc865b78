package com.welneria.ssh.ui;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.InvalidDataHandler;
import com.welneria.internal.wizard.WizardScreen;
import com.welneria.ssh.config.SshConfig;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page of the TunnelWizard. Subclasses create their components in initComponents, lay them out
 * in buildPanel, and move values between the components and the SshConfig in loadSettings and
 * saveSettings. The constructor of a subclass calls {@link #initPage()} once its own fields are
 * set, because the wizard loads the settings into all pages before any of them is shown.
 */
public abstract class SshPageBase extends WizardScreen implements InvalidDataHandler {
    protected final JLabel headerLabel = titleLabel;

    protected SshPageBase(@NotNull TunnelWizard wizard, @NotNull String pageId) {
        super(wizard, pageId);
    }

    @Override
    @Nls
    protected abstract String getTitle();

    protected abstract JPanel buildPanel();

    protected abstract void loadSettings(SshConfig config);

    protected abstract void saveSettings(SshConfig config);

    /**
     * Builds the page now. The config is set later, so the tunnel note is updated when the page is shown.
     */
    protected void initPage() {
        onRefresh();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        initComponents();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        bindListeners();
    }

    @NotNull
    @Override
    protected JPanel createContentPanel() {
        return buildPanel();
    }

    protected void initComponents() {
    }

    protected void bindListeners() {
    }

    @NotNull
    @Override
    public TunnelWizard getWizard() {
        return (TunnelWizard)super.getWizard();
    }

    /**
     * Whether this is the first page of the wizard.
     */
    protected boolean isInitialPage() {
        return false;
    }

    /**
     * Whether the SSH options are shown on this page instead of their own page.
     */
    protected boolean isOptionsEmbedded() {
        return getWizard().getEmbeddedOptionsPanel() != null;
    }

    @Override
    public void activate() {
        super.activate();
        updateTunnelNote();
    }

    /**
     * Updates texts that depend on the tunnel mode.
     */
    public void updateTunnelNote() {
    }

    @Override
    public void save() {
        super.save();
        saveSettings(getWizard().getConfig());
    }

    protected void showCard(String pageId) {
        getWizard().showScreen(pageId);
    }

    /**
     * Shows the page with the given id if this page is not showing, then reports the empty field.
     */
    protected boolean checkNotEmpty(String pageId, JTextField field, @Nls String message) {
        if (field.getText().trim().isEmpty()) {
            if (!isShowing()) {
                showCard(pageId);
            }
            invalidData(message, field);
            return false;
        }
        return true;
    }

    protected void showError(@Nls String message, @Nullable Component component) {
        invalidData(message, component);
    }

    protected void reportInvalid(@Nls String message, @Nullable Component component) {
        invalidData(message, component);
    }

    @Override
    public void invalidData(@NotNull String message, @Nullable Component component) {
        InstallerApplication2.getInstance().showMessage(getDialogParent(), SshMessages.message("invalid.input.title", "Invalid input"), message,
                JOptionPane.WARNING_MESSAGE);
        if (component instanceof JComponent jComponent) {
            jComponent.requestFocus();
        }
    }

    protected Component getDialogParent() {
        return getOwnerWindow();
    }
}
