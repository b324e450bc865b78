package com.welneria.internal.gui;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * One tab of a {@link TabbedDialog}. The settings are loaded when the tab is added and saved when the
 * dialog is confirmed.
 */
public abstract class DialogTab extends JPanel {
    private final TabbedDialog dialog;

    protected DialogTab(@NotNull TabbedDialog dialog) {
        this.dialog = dialog;
    }

    @NotNull
    public TabbedDialog getDialog() {
        return dialog;
    }

    /** Shows the stored settings in the components. */
    protected abstract void loadSettings();

    /**
     * Stores the settings of the components. Returns false if an input is invalid; then the dialog stays open.
     */
    public abstract boolean saveSettings();
}
