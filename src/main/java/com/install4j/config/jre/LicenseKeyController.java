/*
 * License dialog that uses a LicenseEditionPage as its key editor and, once a key validates, saves
 * the configuration defaults, discarding any exception from that save.
 */
package com.install4j.config.jre;

import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.LicenseEntryPanel;
import com.install4j.config.ConfigDefaults;

public class LicenseKeyController extends LicenseDialog {

    @Override
    protected LicenseEntryPanel createEditor() {
        return new LicenseEditionPage(this);
    }

    @Override
    protected void onValidated() {
        try {
            ConfigDefaults.getInstance().save();
        }
        catch (Exception ignored) {
        }
    }
}
