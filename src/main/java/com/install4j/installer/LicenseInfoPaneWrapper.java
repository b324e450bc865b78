/*
 * Embeds a license edition page in an installer: the constructor sets system properties and
 * initializes the application for the install directory before creating the page, and validate
 * saves the page's input, releases the license session and stores configuration defaults.
 */
package com.install4j.installer;

import com.welneria.internal.license.LicenseSession;
import com.install4j.Install4JApplication;
import com.install4j.api.UiUtil;
import com.install4j.config.jre.LicenseEditionPage;
import com.install4j.config.ConfigDefaults;

import java.io.File;

import javax.swing.JComponent;

public class LicenseInfoPaneWrapper {
    private LicenseEditionPage licenseInfoPane;

    public LicenseInfoPaneWrapper(File installDir) {
        System.setProperty("ejt.autoEvalShow", "true");
        System.setProperty("install4j.installer", "true");
        Install4JApplication.initForInstaller(installDir);
        licenseInfoPane = new LicenseEditionPage(UiUtil.getParentWindow()) {
            @Override
            protected boolean isRemoteCheckoutVisible() {
                return false;
            }
        };
    }

    public JComponent getLicenseInfoPane() {
        return licenseInfoPane;
    }

    public boolean validate() {
        boolean valid = licenseInfoPane.validateAndSave();
        LicenseSession.release();
        // A failure while saving defaults is swallowed, so the returned result reflects only the
        // page's own validation.
        try {
            ConfigDefaults.getInstance().save();
        } catch (Exception e) {
            // ignore
        }
        return valid;
    }
}
