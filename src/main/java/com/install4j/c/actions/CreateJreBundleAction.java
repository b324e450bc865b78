/*
 * Action that opens the frame's JRE bundle wizard and passes the frame itself as the wizard's
 * parent window.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;

/**
 * Starts the wizard that creates a JRE bundle.
 */
public class CreateJreBundleAction extends LocalizedAction {
    private final ProjectFrame frame;

    public CreateJreBundleAction(ProjectFrame frame) {
        super(Messages2.message("project.createJreBundle.action", "Create a &JRE Bundle"), AppUi.loadIcon("jre_bundle.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.createJreBundle.description", "Create a JRE bundle for use with your media files"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The frame is both the receiver and the parent of the wizard.
        frame.showJreBundleWizard(frame);
    }
}
