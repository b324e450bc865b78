/*
 * Save action bound to the menu mask plus S. Its enabled state follows the frame's modification
 * events, and a click commits pending edits before saving.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Saves the project; enabled while the project has unsaved changes and no build is running.
 */
public class SaveProjectAction extends LocalizedAction {
    private final ProjectFrame frame;

    public SaveProjectAction(ProjectFrame frame) {
        super(Messages2.message("project.save.action", "&Save Project"), AppUi.loadIcon("save_project.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.save.description", "Save the current project"));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyMasks.menuMask));
        // The enabled state is only updated while the frame has no build runner, so modification
        // events during a build leave it unchanged.
        frame.addListener(event -> {
            if (frame.getBuildRunner() == null) {
                setEnabled(event.isModified());
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Editing stops first so that a value still open in an editor is part of the saved
        // project.
        frame.stopEditing();
        frame.saveProject(true, true);
    }
}
