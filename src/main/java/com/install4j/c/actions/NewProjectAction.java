/*
 * Action that stops any edit in the current frame and asks the application to open a project frame
 * with no file and no further argument. It is bound to the menu modifier plus N.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Opens a new, untitled project in a new project window.
 */
public class NewProjectAction extends LocalizedAction {
    private final ProjectFrame frame;

    public NewProjectAction(ProjectFrame frame) {
        super(Messages2.message("project.new.action", "&New Project"), AppUi.loadIcon("new_project.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.new.description", "Create a new project"));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyMasks.menuMask));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The edit in this frame is ended before the other frame is opened.
        frame.stopEditing();
        Install4JApplication.getInstance().openProjectFrame(null, null);
    }
}
