package com.install4j.distributionchooser;

import com.install4j.c.e.dialogs.FileChooserHandler;
import java.awt.event.ActionEvent;
import com.install4j.build.ProjectFrame;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;

import java.io.File;
import java.util.Collection;

public class DistributionDirectoryChooser extends DirectoryChooser implements FileChooserHandler {
    private final DistributionTreePanel panel;

    public DistributionDirectoryChooser(ProjectFrame project) {
        // Passing false keeps files out of the tree, so only directories can be picked.
        panel = new DistributionTreePanel(project, false);
    }

    public boolean selectInternal() {
        panel.setChooserType(FileSystemChooserType.DIRECTORIES);
        return panel.showDialog(getParent());
    }

    protected File getSelectedDirectoryInternal() {
        final Collection<File> files = panel.getSelectedFiles();
        // Only the first selected directory is returned; an empty selection gives null.
        return files.isEmpty() ? null : files.iterator().next();
    }

    /**
     * Lets the user pick a directory of the distribution tree; null if the user cancels.
     */
    @Override
    public File chooseFile(ActionEvent e) {
        return select() ? getSelectedDirectory() : null;
    }

    /**
     * Directories are not created here, so a new entry is also picked from the distribution tree.
     */
    @Override
    public File newFile(ActionEvent e) {
        return chooseFile(e);
    }

    public DistributionTreePanel getPanel() {
        return panel;
    }
}
