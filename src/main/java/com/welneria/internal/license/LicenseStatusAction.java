/*
 * Status panel that falls back to a license summary when it is given no message. createStatusText
 * asks the subclass for the license info and builds a localized remaining-days text for evaluation
 * and temporary keys. Any other license type yields a single space. The fallback text is shown
 * without an action.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.StatusMessagePanel;

import javax.swing.Action;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class LicenseStatusAction extends StatusMessagePanel {
    protected abstract LicenseInfo getLicenseInfo();

    // Without a message, the current license status is shown instead.
    @Override
    public void showMessage(String tooltip, Action action) {
        // For example, null or "" takes the fallback, while "Expired" is shown together with its
        // action.
        if (tooltip != null && !tooltip.isEmpty()) {
            super.showMessage(tooltip, action);
            return;
        }
        super.showMessage(createStatusText(), null);
    }

    @NotNull
    private @Nls String createStatusText() {
        LicenseInfo licenseInfo = getLicenseInfo();
        String actionText;
        switch (licenseInfo.getLicenseType()) {
            case EVAL:
                actionText = getEvaluationMessage(licenseInfo.getRemainingDays());
                break;
            case TEMPORARY:
                actionText = LicenseMessages.getMessage("temporary.key.0.days.remaining.label", "Temporary license key, {0} days remaining", new Object[]{licenseInfo.getRemainingDays()});
                break;
            default:
                // A single space rather than an empty string, so the fallback call still passes
                // non-empty text.
                actionText = " ";
                break;
        }
        return actionText;
    }

    private @Nls String getEvaluationMessage(int remainingDays) {
        return LicenseMessages.getMessage("evaluation.0.days.remaining.label", "Evaluation version, {0} days remaining", remainingDays);
    }
}
