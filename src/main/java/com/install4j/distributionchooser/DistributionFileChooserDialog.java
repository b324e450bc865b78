/*
 * Wraps a DistributionTreePanel in a base dialog with a fixed default size, taking its title and
 * center content from the panel. OK and cancel go through the panel first, so it can record or
 * drop the tree selection before the dialog closes. Hiding the dialog disposes it, which is why
 * the panel builds a new instance for each showing.
 */
package com.install4j.distributionchooser;

import com.welneria.internal.gui.BaseDialog;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;

public class DistributionFileChooserDialog extends BaseDialog {
    private static final int FRAME_WIDTH = 400;
    private static final int FRAME_HEIGHT = 400;

    private DistributionTreePanel panel;

    public DistributionFileChooserDialog(DistributionTreePanel panel, Window parent) {
        super(parent);
        attachPanel(panel);
    }

    private void attachPanel(DistributionTreePanel panel) {
        // Set before initDialog, so that any call it makes to getTitleText or createCenterPanel
        // finds the panel.
        this.panel = panel;
        initDialog();
    }

    protected void dialogShown() {
        super.dialogShown();
        panel.focusTree();
    }

    protected String getTitleText() {
        return panel.getTitle();
    }

    protected JComponent createCenterPanel() {
        return panel;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected void doOk() {
        // A double-click in the tree also calls doOk. The enabled check keeps it from accepting
        // while no node that suits the chooser mode is selected.
        if (getOkButton().isEnabled() && panel.commitSelection()) {
            super.doOk();
        }
    }

    protected void doCancel() {
        if (panel.cancelSelection()) {
            super.doCancel();
        }
    }

    public void setVisible(boolean b) {
        // Disposing on hide releases the dialog, so it cannot be shown again.
        super.setVisible(b);
        if (!b) {
            dispose();
        }
    }

    protected JButton getOkButton() {
        return super.getOkButton();
    }

    protected String getPersistenceKey() {
        return "DistributionFileChooserDialog";
    }
}
