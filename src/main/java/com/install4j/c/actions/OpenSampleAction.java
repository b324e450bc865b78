/*
 * Action that passes the project frame to the static show method of the sample projects dialog. It
 * keeps no state besides the frame.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.samples.SampleProjectsDialog;

import java.awt.event.ActionEvent;

/**
 * Shows the sample projects to open one of them.
 */
public class OpenSampleAction extends LocalizedAction {
    private final ProjectFrame frame;

    public OpenSampleAction(ProjectFrame frame) {
        super(Messages2.message("project.openSample.action", "Open S&ample Project"), AppUi.loadIcon("open_sample.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.openSample.description", "Open one of the sample projects"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any opening of a sample happens inside the dialog's show call. This action does nothing
        // afterwards.
        SampleProjectsDialog.show(frame);
    }
}
