/*
 * Opens the preferences dialog of the project window passed in at construction. Clicking the
 * action only forwards to that frame.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;

/**
 * Shows the preferences dialog.
 */
public class PreferencesAction extends LocalizedAction {
    private final ProjectFrame frame;

    public PreferencesAction(ProjectFrame frame) {
        super(Messages2.message("project.preferences.action", "&Preferences"), AppUi.loadIcon("preferences.svg"));
        this.frame = frame;
        // The product name fills the {0} placeholder, so translations never change it.
        setShortDescription(Messages2.message("project.preferences.description", "Change the preferences of {0,comment:product name}", "install4j"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.showPreferencesDialog();
    }
}
