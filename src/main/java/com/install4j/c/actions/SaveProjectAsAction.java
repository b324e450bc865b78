/*
 * Save-as action with the same S key as Save plus Shift. It commits pending edits and refreshes
 * the views before the frame saves under a new name.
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
 * Saves the project under a new file name.
 */
public class SaveProjectAsAction extends LocalizedAction {
    private final ProjectFrame frame;

    public SaveProjectAsAction(ProjectFrame frame) {
        super(Messages2.message("project.saveAs.action", "Save Project &As"), AppUi.loadIcon("save_project_as.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.saveAs.description", "Save the current project under a new name"));
        // The added Shift mask keeps this shortcut apart from plain Save, which uses the same key.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyMasks.menuMask | KeyEvent.SHIFT_DOWN_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.stopEditing();
        // All content views are refreshed after editing stops, so the saved state reflects the
        // latest input.
        frame.getContentView().refreshAll();
        frame.saveProjectAs(true);
    }
}
