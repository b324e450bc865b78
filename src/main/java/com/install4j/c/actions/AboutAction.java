/*
 * Help menu action that creates a new about dialog, owned by the project frame, on each click. Its
 * label takes the product name as the message argument.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.build.AboutDialog;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;

/**
 * Help menu: shows the about box with version, edition and licence.
 */
public class AboutAction extends LocalizedAction {
    private final ProjectFrame frame;

    public AboutAction(ProjectFrame frame) {
        super(Messages2.message("help.about.action", "About {0,comment:product name}", "install4j"));
        this.frame = frame;
        setShortDescription(Messages2.message("help.about.description", "Show version and license information"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new dialog is made for each click, so this action keeps no dialog between openings.
        new AboutDialog(frame).setVisible(true);
    }
}
