/*
 * Help menu action that clears the frame's status line, then starts the update manager with the
 * running application instance and asks it to check for updates. It does this on every click.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.welneria.internal.j.UpdateManager;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;

/**
 * Checks now whether a newer version is available; a found update is offered in the status bar.
 */
public class CheckUpdateAction extends LocalizedAction {
    private final ProjectFrame frame;

    public CheckUpdateAction(ProjectFrame frame) {
        super(Messages2.message("help.checkUpdate.action", "Check for &Update"), AppUi.loadIcon("check_update.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("help.checkUpdate.description", "Check whether a newer version of {0,comment:product name} is available", "install4j"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cleared first so that an older status message does not stay next to the outcome of this
        // check.
        frame.clearStatus();
        // The manager is started with the application instance before the check is requested, in
        // this order on every click.
        UpdateManager.start(Install4JApplication.getInstance());
        UpdateManager.checkForUpdates();
    }
}
