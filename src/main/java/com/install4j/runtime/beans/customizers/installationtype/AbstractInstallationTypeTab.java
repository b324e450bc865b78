/*
 * Base panel for the tabs of the installation type dialog. The constructor runs three setup hooks
 * in a fixed order. Subclasses load the dialog's current config into their controls in initConfig,
 * and write edits back in synchronizeConfig, which returns whether anything changed.
 */
package com.install4j.runtime.beans.customizers.installationtype;

import com.install4j.build.ProjectFrame;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import javax.swing.JPanel;

public abstract class AbstractInstallationTypeTab extends JPanel {
    private InstallationTypeDialog dialog;

    protected AbstractInstallationTypeTab(InstallationTypeDialog dialog) {
        // The dialog is stored before the hooks run, so getConfig and getFrame already work inside
        // setupControls and the other hooks.
        this.dialog = dialog;
        // These hooks run from the base constructor, before subclass field initializers, so
        // subclasses create their controls inside the hooks and declare those fields without
        // initializers.
        setupControls();
        setupComponent();
        setupEventHandlers();
    }

    public abstract void initConfig();
    
    public abstract boolean synchronizeConfig();

    protected void setupControls() {
    }

    protected void setupComponent() {
    }

    protected void setupEventHandlers() {
    }

    protected InstallationTypeConfig getConfig() {
        return dialog.getConfig();
    }
    
    protected ProjectFrame getFrame() {
        return dialog.getCustomizer().getFrame();
    }
}
