/*
 * Specializes the license frame: it supplies a localized window title and creates the entry panel
 * as a LicenseEditionPage bound to this frame.
 */
package com.install4j.config;

import com.welneria.internal.license.LicenseEntryPanel;
import com.welneria.internal.license.LicenseFrame;

public class LicenseKeyFrame extends LicenseFrame {
    @Override
    protected String getFrameTitle() {
        return ConfigMessages.formatMessage("license.key.frame.title", "install4j License Key");
    }

    @Override
    protected LicenseEntryPanel createEntryPanel() {
        return new com.install4j.config.jre.LicenseEditionPage(this);
    }
}
