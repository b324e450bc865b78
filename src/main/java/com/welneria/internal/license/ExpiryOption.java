/*
 * Lists the choices offered once an evaluation key has expired, each with a localized title and a
 * description; the declaration order is the order in which ExpiredLicenseDialog shows them.
 */
package com.welneria.internal.license;

import com.welneria.internal.annotations.NonLocalized;

import org.jetbrains.annotations.Nls;

public enum ExpiryOption {
    PURCHASE(LicenseMessages.message("expiry.purchase", "Purchase online"),
            LicenseMessages.html("expiry.option.purchase", "Your default web browser will be opened and the online shop will be displayed. <font color=\"#009000\"><b>You can get your permanent license key within minutes</b></font>.")),
    ENTER_KEY(LicenseMessages.message("expiry.enter.key", "Enter license key"),
            LicenseMessages.message("expiry.option.enter.key", "If you have purchased a license key or received another evaluation key, you can enter it now.")),
    REQUEST_NEW_KEY(LicenseMessages.message("expiry.request.new.key", "Request new evaluation key"),
            LicenseMessages.message("expiry.option.request.new.key", "Your default web browser will be opened and the contact form will be shown. The message text will already be filled in.")),
    EXIT(LicenseMessages.message("expiry.exit", "Quit"),
            LicenseMessages.message("expiry.option.exit", "No further action is taken, the application is closed."));

    private final String title;
    @NonLocalized
    private final String description;

    ExpiryOption(String title, @Nls @NonLocalized String description) {
        this.title = title;
        this.description = description;
    }

    public @NonLocalized String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // The title is what the constant shows as text, for example wherever a component renders
        // it with toString.
        return title;
    }
}
