/*
 * Supplies the parts that BaseAboutDialog asks for: a localized title, website and support links,
 * an icon, a version line and a license panel. The version line combines a product literal, an
 * edition text chosen through ConfigDefaults, and the application's version and build number. The
 * license panel is built around this dialog's own content pane.
 */
package com.install4j.build;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.license.BaseAboutDialog;
import com.welneria.internal.license.AbstractLicensePanel;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.jre.LicenseKeyPanel;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class AboutDialog extends BaseAboutDialog {

    /**
     * Loaded once when the class initializes and shared by every instance of the dialog, so each
     * opening reuses the same 64-pixel icon.
     */
    private final static Icon icon = AppUi.loadIconOfSize("install4j.svg", 64);

    public AboutDialog(AppWindows windows) {
        super(windows);
    }

    @Override
    protected String getTitleText() {
        return Messages2.messageRef("help.about.action", "install4j");
    }

    @Override
    protected URL getWebsiteUrl() {
        return Install4JApplication.WEBSITE_URL;
    }

    @Override
    protected URL getSupportUrl() {
        return Install4JApplication.HOME_URL;
    }

    @Override
    protected Icon getAboutIcon() {
        return icon;
    }

    @Override
    protected String getVersionText() {
        final String edition;
        // The edition texts come from com.install4j.Messages2, which is a different class from the
        // Messages2 in this package that supplies the surrounding template. The template fills {0}
        // to {3} in the order given, producing product, edition, version and then the build number
        // in parentheses.
        if (ConfigDefaults.getInstance().isMultiPlatform()) {
            edition = com.install4j.Messages2.messageRef("edition.multiPlatform");
        } else {
            edition = com.install4j.Messages2.messageRef("edition.windows");
        }
        return Messages2.message("about.version",
                "{0,comment:product name} {1,comment:edition} {2,comment:version} (build {3,comment:build number})", "install4j", edition,
                Install4JApplication.VERSION, Install4JApplication.BUILD_NUMBER);
    }

    @Override
    @NotNull
    protected AbstractLicensePanel createPanel() {
        return new LicenseKeyPanel((JComponent) getContentPane());
    }
}
