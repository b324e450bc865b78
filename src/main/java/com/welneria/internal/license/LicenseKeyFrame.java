/*
 * Modal dialog host for a LicenseDialog, owned by a given window, with the dialog's OK button as
 * the default button and window closing routed to cancel.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.OwnedDialog;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LicenseKeyFrame extends OwnedDialog {
    private LicenseDialog dialog;

    public LicenseKeyFrame(LicenseDialog dialog, Window owner) {
        super(owner);
        this.dialog = dialog;
        setupDialog();
    }

    @Override
    protected int getFrameHeight() {
        return -1;
    }

    @Override
    protected int getFrameWidth() {
        return -1;
    }

    private void setupDialog() {
        fillContentPane(dialog);
        pack();
        setModal(true);
        setTitle(LicenseMessages.message("enter.license.key.title", "Enter License Key"));
        setBounds(getFrameBounds());
        // The close box does not close the dialog by itself; windowClosing calls dialog.cancel,
        // which hides it only if the editor agrees.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(dialog.getOkButton());

        addWindowListener(new WindowAdapter() {
            private boolean activated;

            public void windowClosing(WindowEvent e) {
                dialog.cancel();
            }

            public void windowActivated(WindowEvent e) {
                // Focus is moved into the editor only on the first activation, so later
                // reactivations keep the user's focus.
                if (!activated) {
                    dialog.getEditor().adjustFocus();
                    activated = true;
                }
            }
        });
    }
}
