/*
 * Base class for the integration wizard's pages: it gives typed access to the owning
 * IntegrationWizard, asks for confirmation before cancelling, and hides the OK button by default.
 */
package com.install4j.applications.ui.integration.phases;

import com.welneria.internal.gui.ConfirmChoice;
import com.install4j.AppUi;
import com.install4j.api.Util;
import com.install4j.build.Messages2;
import com.install4j.applications.ui.integration.IntegrationWizard;
import com.welneria.internal.wizard.WizardScreen;

public abstract class WizardPage extends WizardScreen {
    protected WizardPage(IntegrationWizard dialog, String id) {
        super(dialog, id);
    }

    public IntegrationWizard getDialog() {
        // The constructor accepts only an IntegrationWizard and passes it to the base screen, and
        // this cast relies on that.
        return (IntegrationWizard) getWizard();
    }

    @Override
    protected void cancel() {
        // Cancelling proceeds only after the user confirms in a yes/no choice dialog shown over
        // this page's window.
        ConfirmChoice confirmChoice = AppUi.showChoice(getOwnerWindow(),
                Messages2.message("launcherIntegration.cancel.title", "Confirm cancel"),
                Messages2.message("launcherIntegration.cancel.message", "Do you really want to quit the integration wizard?"),
                ConfirmChoice.YES, ConfirmChoice.NO, 3);
        // Any answer other than YES leaves the wizard open.
        if (confirmChoice == ConfirmChoice.YES) {
            if (Util.isMacOS()) {
                // short pause on macOS before the wizard is closed
                try {
                    // An interruption during the pause is ignored, and cancellation continues.
                    Thread.sleep(300);
                } catch (InterruptedException ignore) {
                }
            }

            super.cancel();
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Pages that need OK, such as the snippet page, set it visible again after calling this
        // method.
        okButton.setVisible(false);
    }
}
