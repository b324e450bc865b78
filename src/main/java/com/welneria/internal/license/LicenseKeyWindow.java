/*
 * Top-level AppWindows host for a LicenseDialog, optionally owned by another AppWindows, with OK
 * as the default button and window closing routed to the dialog's cancel.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.install4j.api.Util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LicenseKeyWindow extends AppWindows {
    private LicenseDialog dialog;

    public LicenseKeyWindow(LicenseDialog dialog, AppWindows owner) {
        this.dialog = dialog;
        setupWindow(owner);
    }

    @Override
    protected int getPreferredHeight() {
        return -1;
    }

    @Override
    protected int getPreferredWidth() {
        return -1;
    }

    private void setupWindow(AppWindows owner) {
        if (owner != null) {
            BorderUtil.applyOwner(owner, this);
        }
        setContentPane(dialog);
        pack();
        // The key is given without a default here; LicenseKeyFrame passes the same key with its
        // default text.
        setTitle(LicenseMessages.messageRef("enter.license.key.title"));
        setBounds(computeBounds(true));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getRootPane().setDefaultButton(dialog.getOkButton());

        addWindowListener(new WindowAdapter() {
            boolean activated = false;

            public void windowClosing(WindowEvent e) {
                dialog.cancel();
            }

            public void windowActivated(WindowEvent e) {
                // Unlike LicenseKeyFrame, focus is set on every activation; only the Linux bounds
                // recomputation is limited to the first activation.
                dialog.getEditor().adjustFocus();
                if (!activated) {
                    activated = true;
                    if (Util.isLinux()) {
                        // On Linux only, the bounds are computed again once the window has been
                        // activated for the first time.
                        setBounds(computeBounds(true));
                    }
                }
            }
        });
    }
}
