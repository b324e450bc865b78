package com.install4j.gui.actions;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.LocalizedAction;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Shows a directory in the file manager. For a file, the directory that contains it is shown. A
 * directory that does not exist yet is created first.
 */
public class ShowDirectoryAction extends LocalizedAction {
    private final File file;

    public ShowDirectoryAction(String name, File file) {
        super(name, BorderUtil.folderIcon);
        this.file = file;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File directory = file.isFile() ? file.getParentFile() : file;
        if (!directory.exists()) {
            directory.mkdirs();
        }
        Util.showPath(directory.getAbsolutePath());
    }
}
