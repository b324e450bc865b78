/*
 * Supplies the dialogs for each outcome of a license key check: expired, invalid for this version,
 * for an older or newer major release, for another product, and plain warnings. The product name
 * and web site URL come from the constructor, and subclasses supply the support mail address and
 * the web product id. The invalid, previous, newer and other-product dialogs offer "enter new key"
 * as option 0 and a follow-up action as option 1. That action either opens a support redirect URL
 * carrying the entered key or shows a web site. Any other result, including closing the window,
 * triggers nothing.
 */
package com.install4j.project.settings;

import com.welneria.internal.license.LicenseEntryPanel;
import com.welneria.internal.license.LicenseInfo;
import com.install4j.api.Util;
import com.install4j.launcher.ApplicationLauncher2;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Messages2;
import com.install4j.runtime.alert.Alert;
import com.install4j.runtime.alert.AlertType;

import java.awt.Component;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * This class displays license messages to the user.
 */
public abstract class LicenseDialogs extends LicenseEntryPanel {

    /**
     * Inserted into the message texts and, for another product, into the support request.
     */
    private String productName;
    /**
     * Opened only by the previous-release dialog.
     */
    private URL websiteUrl;

    public LicenseDialogs(Component parent, String productName, URL websiteUrl) {
        super(parent);
        this.productName = productName;
        this.websiteUrl = websiteUrl;
    }

    protected abstract String getSupportEmail();

    protected abstract String getWebProductId();

    @Override
    protected void showLicenseExpiredMessage() {
        // Only informs; unlike the other problem messages it offers no follow-up action.
        Dialogs.showInfo(parent, Messages2.message("license.expired.message", "The license key you entered has already expired."), null, 0);
    }

    @Override
    protected void showLicenseInvalidMessage() {
        String[] options = new String[]{
                Messages2.message("license.button.enter.new.key", "Enter new key"),
                Messages2.message("license.button.send.mail", "Send mail"),
        };
        // Option 0 is both the default and the cancel button, so only an explicit click on "Send
        // mail" returns 1.
        int choice = showOptions(parent,
                Messages2.message("license.invalid.title", "Invalid license"),
                Messages2.message("license.invalid.version.message", "The license key you have entered is invalid for this version of {0}.\n" +
                        "If you believe that this is an error, please\n" +
                        "send the license key to {1}", productName, getSupportEmail()),
                options,
                0);
        if (choice == 1) {
            // The description is URL-encoded as ISO-8859-1, with the entered key placed between
            // ">" and "<".
            ApplicationLauncher2.getCurrent().openRedirectUrl("support", "product=" + getWebProductId() + "&type=installation&description=" +
                    URLEncoder.encode("Problem with invalid licence key\nLicense Key: >" + getEnteredKey() + "<", StandardCharsets.ISO_8859_1));
        }
    }

    @Override
    protected void showLicensePreviousMessage() {
        String[] options = new String[]{
                Messages2.messageRef("license.button.enter.new.key"),
                Messages2.message("license.button.visit.web.site", "Visit web site")
        };
        int choice = showOptions(parent,
                Messages2.messageRef("license.invalid.title"),
                Messages2.message("license.invalid.previous.message", "The license key you have entered is only valid for a previous major release of {0}.\n" +
                        "You can get an evaluation key for the current version at {1}", productName, ApplicationLauncher2.WEBSITE_URL),
                options,
                0);
        if (choice == 1) {
            // Opens the constructor's URL, while the message text shows
            // ApplicationLauncher2.WEBSITE_URL.
            Util.showUrl(websiteUrl);
        }
    }

    @Override
    protected void showLicenseNewerMessage() {
        String[] options = new String[]{
                Messages2.messageRef("license.button.enter.new.key"),
                Messages2.messageRef("license.button.visit.web.site")
        };
        int choice = showOptions(parent,
                Messages2.messageRef("license.invalid.title"),
                Messages2.message("license.invalid.newer.message", "The license key you have entered is only valid for a more recent major release of {0}.\n" +
                        "You can download it on {1}", productName, ApplicationLauncher2.WEBSITE_URL),
                options,
                0);
        if (choice == 1) {
            // Opens ApplicationLauncher2.WEBSITE_URL, not the constructor's websiteUrl.
            Util.showUrl(ApplicationLauncher2.WEBSITE_URL);
        }
    }

    @Override
    protected void showLicenseOtherProductMessage() {
        String[] options = new String[]{
                Messages2.messageRef("license.button.enter.new.key"),
                Messages2.messageRef("license.button.send.mail")
        };
        int choice = showOptions(parent,
                Messages2.messageRef("license.invalid.title"),
                Messages2.message("license.invalid.other.product.message", "The license key you have entered is only valid for a different product.\n" +
                        "If you believe that this is an error, please send the license key to\n{0}", "support@product.example"),
                options,
                0);
        if (choice == 1) {
            // Here the product parameter carries productName, whereas showLicenseInvalidMessage
            // sends getWebProductId().
            ApplicationLauncher2.getCurrent().openRedirectUrl("support", "product=" + productName + "&type=installation&description=" +
                    URLEncoder.encode("Problem with license key for different product\nLicense Key: >" + getEnteredKey() + "<", StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * As {@link Dialogs#showOptions}, but closing the window counts as the first option (enter a new
     * key), not as the last one, which sends mail or opens the web site.
     */
    private static int showOptions(Component parent, String title, String message, String[] options, int messageType) {
        // The window gets the application name and the given title. The result is the index of the
        // chosen button in options. The message type is mapped to an alert type with QUESTION as
        // fallback, and every caller passes 0.
        return Alert.create(parent, ApplicationLauncher2.getCurrent().getAppName(), title, message)
                .addButtons(options)
                .defaultButton(options[0])
                .cancelButton(options[0])
                .alertType(AlertType.fromOptionType(messageType, AlertType.QUESTION))
                .show().getSelectedIndex();
    }

    @Override
    protected void showWarningMessage(String message) {
        // Warnings use Dialogs.showInfo with type 2, whereas the expired message passes 0.
        Dialogs.showInfo(parent, message,null, 2);
    }

    @Override
    public abstract LicenseInfo getLicenseInfo();
}
