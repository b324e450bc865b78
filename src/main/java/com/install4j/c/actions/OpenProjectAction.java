/*
 * Action that shows a file chooser for project files, starting in the last directory stored in the
 * general settings, and opens the chosen file in this frame. It is bound to the menu modifier plus
 * O. The directory of the chosen file is saved before the project opens, so the next chooser
 * starts there.
 */
package com.install4j.c.actions;

import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.AppUi;
import com.install4j.build.Install4jFileFilter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.config.ConfigDefaults;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.KeyStroke;

/**
 * Lets the user choose a project file and opens it.
 */
public class OpenProjectAction extends LocalizedAction {
    private final ProjectFrame frame;

    public OpenProjectAction(ProjectFrame frame) {
        super(Messages2.message("project.open.action", "&Open Project"), AppUi.loadIcon("open_project.svg"));
        this.frame = frame;
        setShortDescription(Messages2.message("project.open.description", "Open an existing project"));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyMasks.menuMask));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String lastDirectory = ConfigDefaults.getInstance().getGeneralSettings().getLastDirectory();
        // With no stored directory, null is passed as the current directory.
        FileChooser chooser = FileChooser.create()
                .parent(frame)
                .currentDirectory(lastDirectory != null ? new File(lastDirectory) : null)
                .addFileFilter(new Install4jFileFilter())
                .title(Messages2.message("project.open.fileChooser.title", "Open {0,comment:product name} project", "install4j"))
                .fileAccessMode(FileAccessMode.OPEN);
        // Nothing happens unless select reports a chosen file.
        if (chooser.select()) {
            File file = chooser.getSelectedFile();
            // The parent directory of the chosen file is stored, which is null for a path with no
            // parent part.
            ConfigDefaults.getInstance().getGeneralSettings().setLastDirectory(file.getParent());
            frame.openProject(file.getPath());
        }
    }
}
