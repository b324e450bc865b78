/*
 * Plugs install4j into the generic license panel. It supplies the dialog for entering a key, the
 * license object held by ConfigDefaults, and the application's version, home URL and name. The
 * buttons container and the true flag go unchanged to the base panel, which handles layout and
 * behaviour.
 */
package com.install4j.config.jre;

import com.welneria.internal.license.AbstractLicensePanel;
import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.LicenseInfo;
import com.install4j.Install4JApplication;
import com.install4j.config.ConfigDefaults;

import java.net.URL;

import javax.swing.JComponent;

public class LicenseKeyPanel extends AbstractLicensePanel {

    public LicenseKeyPanel(JComponent buttonsContainer) {
        super(buttonsContainer, true);
    }

    @Override
    protected LicenseDialog createDialog() {
        return new LicenseKeyController();
    }

    @Override
    protected String getVersion() {
        return Install4JApplication.VERSION;
    }

    @Override
    protected LicenseInfo getLicenseInfo() {
        return ConfigDefaults.getInstance().getLicense();
    }

    @Override
    protected URL getHomeUrl() {
        return Install4JApplication.HOME_URL;
    }

    @Override
    protected String getApplicationName() {
        return "install4j";
    }
}
