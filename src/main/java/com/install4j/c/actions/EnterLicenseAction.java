/*
 * Help menu action that creates a new licence key controller on each click and shows it over the
 * project frame.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.jre.LicenseKeyController;

import java.awt.event.ActionEvent;

/**
 * Shows the licence key dialog. The key is checked there as always.
 */
public class EnterLicenseAction extends LocalizedAction {
    private final ProjectFrame frame;

    public EnterLicenseAction(ProjectFrame frame) {
        super(Messages2.message("help.enterLicense.action", "Enter &License Key"), AppUi.loadIcon("license.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("help.enterLicense.description", "Enter a license key"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No controller is kept between clicks. Each opening starts from a fresh instance.
        new LicenseKeyController().show(frame);
    }
}
