/*
 * Builds three labels and a button row once in the constructor, then rewrites the label texts from
 * the LicenseInfo whenever a licence event arrives or the key dialog returns. The constructor
 * already calls getLicenseInfo, getApplicationName and getVersion, which runs before any subclass
 * field initializers, so these methods must work without subclass state. The panel registers
 * itself as licence listener on construction and unregisters in removeNotify.
 */
package com.welneria.internal.license;

import com.install4j.api.Util;

import java.awt.Window;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Licence part of the About dialog: shows to whom the application is licensed and what kind of
 * licence is used, with a button that opens the licence key dialog.
 */
public abstract class AbstractLicensePanel extends JPanel implements LicenseListener {
    private final JComponent buttonsContainer;
    private final boolean showEnterKeyButton;
    private final JLabel versionLabel = new JLabel();
    private final JLabel licensedToLabel = new JLabel();
    private final JLabel licenseTypeLabel = new JLabel();
    private final JButton enterKeyButton;
    private final JButton homeButton;

    /**
     * @param buttonsContainer the component whose window owns the licence key dialog
     * @param showEnterKeyButton whether the button that opens the licence key dialog is shown
     */
    protected AbstractLicensePanel(JComponent buttonsContainer, boolean showEnterKeyButton) {
        this.buttonsContainer = buttonsContainer;
        this.showEnterKeyButton = showEnterKeyButton;
        enterKeyButton = new JButton(LicenseMessages.message("enter.license.key.action", "Enter License Key"));
        enterKeyButton.setName("enterLicenseKey");
        homeButton = new JButton(LicenseMessages.message("visit.home.page.action", "Visit Web Site"));
        // One growing column; "wrap" puts each added component on its own row, and "wrap para"
        // after the licence type label leaves paragraph space before the buttons.
        setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        add(versionLabel);
        add(licensedToLabel);
        add(licenseTypeLabel, "wrap para");
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0"));
        // The enter key button is created and given its listener either way, but it is only placed
        // in the panel when showEnterKeyButton is true.
        if (showEnterKeyButton) {
            buttonPanel.add(enterKeyButton);
        }
        buttonPanel.add(homeButton);
        add(buttonPanel);
        enterKeyButton.addActionListener(e -> enterKey());
        homeButton.addActionListener(e -> Util.showUrl(getHomeUrl()));
        getLicenseInfo().addLicenseListener(this);
        updateTexts();
    }

    protected abstract LicenseDialog createDialog();

    protected abstract String getVersion();

    protected abstract LicenseInfo getLicenseInfo();

    protected abstract URL getHomeUrl();

    protected abstract String getApplicationName();

    public boolean isShowEnterKeyButton() {
        return showEnterKeyButton;
    }

    @Override
    public void onLicenseEvent(LicenseEvent e) {
        updateTexts();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        // After the panel leaves its component hierarchy, licence events no longer update its
        // labels.
        getLicenseInfo().removeLicenseListener(this);
    }

    private void enterKey() {
        // When the panel itself is not in a window, the window of buttonsContainer is used
        // instead; the owner can still be null.
        Window owner = SwingUtilities.getWindowAncestor(this);
        if (owner == null) {
            owner = SwingUtilities.getWindowAncestor(buttonsContainer);
        }
        LicenseDialog dialog = createDialog();
        dialog.showOwned(owner);
        // Texts are refreshed again once showOwned returns, in addition to any refresh triggered
        // by licence events.
        updateTexts();
    }

    private void updateTexts() {
        LicenseInfo licenseInfo = getLicenseInfo();
        versionLabel.setText(getApplicationName() + " " + getVersion());
        String licensee = licenseInfo.getName();
        // The company is appended only when it has non-blank text, so name "A" with company "B"
        // gives "A, B".
        if (!licenseInfo.getCompany().trim().isEmpty()) {
            licensee += ", " + licenseInfo.getCompany();
        }
        // The licensee is empty only when the name is empty and the company is blank; that case
        // shows the not licensed text.
        licensedToLabel.setText(licensee.isEmpty() ? LicenseMessages.message("not.licensed.label", "Not licensed") :
                LicenseMessages.message("licensed.to.label", "Licensed to: {0}", licensee));
        licenseTypeLabel.setText(getLicenseTypeText(licenseInfo));
    }

    private static String getLicenseTypeText(LicenseInfo licenseInfo) {
        int days = licenseInfo.getRemainingDays();
        // This switch expression has no default branch, so it must cover every licence type; a new
        // type needs its own case here.
        return switch (licenseInfo.getLicenseType()) {
            case EVAL -> LicenseMessages.message("license.type.eval.label", "Evaluation license, {0} days remaining", days);
            case TEMPORARY -> LicenseMessages.message("license.type.temporary.label", "Temporary license, {0} days remaining", days);
            // A floating licence with a remote checkout shows its remaining days; otherwise it
            // shows the floating key.
            case FLOATING -> licenseInfo.getRemoteCheckout() != null
                    ? LicenseMessages.message("license.type.checkout.label", "Remote checkout from floating license server, {0} days remaining", days)
                    : LicenseMessages.message("license.type.floating.label", "Floating license from {0}", licenseInfo.getFloatingKey());
            case WEB -> LicenseMessages.message("license.type.web.label", "Web license");
            // A permanent licence with an empty key gives an empty string, which leaves the third
            // label blank.
            case PERMANENT -> licenseInfo.getKey().isEmpty() ? "" : LicenseMessages.message("license.type.permanent.label", "Permanent license");
        };
    }
}
